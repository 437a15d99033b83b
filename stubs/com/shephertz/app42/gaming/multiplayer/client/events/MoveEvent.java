// Stand-in for AppWarp's MoveEvent (com.shephertz.app42 multiplayer client). The app only names it as a
// listener parameter type; the stand-in raises no event of this kind.
package com.shephertz.app42.gaming.multiplayer.client.events;

public class MoveEvent {
}
