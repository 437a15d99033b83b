/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.Welveno.game.KMK.Data;

public class Reject_Request_List {

}
