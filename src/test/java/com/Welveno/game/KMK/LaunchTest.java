package com.Welveno.game.KMK;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import launcher.Phone;

/** A1: the launcher's start routes a fresh install to register, and a registered player home. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private final Phone phone = new Phone();

	@Before
	public void standIn() throws Exception {
		Phone.standIn();
	}

	@Test
	public void freshInstallIsRoutedToRegister() {
		phone.launch();
		assertTrue(phone.waitFor(RegisterActivity.class, 20) instanceof RegisterActivity);
		assertTrue(phone.screen().contains("Enter your 10 digit mobile number"));
	}

	@Test
	public void registeredPlayerIsRoutedHome() throws Exception {
		Players.signIn("9000000001", "Asha");
		phone.launch();
		assertTrue(phone.waitFor(CategoriesActivity.class, 20) instanceof CategoriesActivity);
	}
}
