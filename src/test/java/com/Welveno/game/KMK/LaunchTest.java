package com.Welveno.game.KMK;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.Welveno.game.KMK.Service.UpdateOnlineService;
import com.Welveno.game.KMK.Util.Util;

import launcher.Phone;

/** The launcher's start shows the thought of the day, then routes a fresh install to register, and a registered player home. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private final Phone phone = new Phone();

	@Before
	public void standIn() throws Exception {
		Phone.standIn();
		UpdateOnlineService.staticcontex = null;   // a new process: no screen or service has set it
	}

	@Test
	public void freshInstallIsRoutedToRegister() {
		phone.launch();
		assertTrue(phone.waitFor(Mascot_Animation.class, 10) instanceof Mascot_Animation);
		for (int i = 0; i < 30 && !phone.screen().contains("TextView name: KMK Team"); i++) phone.run(0.5);
		assertTrue(phone.screen().contains("TextView thought: "));
		assertFalse(Util.getSessionID(phone.top()).isEmpty());
		assertTrue(phone.waitFor(RegisterActivity.class, 10) instanceof RegisterActivity);
		assertTrue(phone.screen().contains("Enter your 10 digit mobile number"));
	}

	@Test
	public void registeredPlayerIsRoutedHome() throws Exception {
		Players.signIn("9000000001", "Asha");
		phone.launch();
		assertTrue(phone.waitFor(CategoriesActivity.class, 20) instanceof CategoriesActivity);
	}
}
