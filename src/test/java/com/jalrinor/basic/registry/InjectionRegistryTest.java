/*
 * Checks that the registry builds the requested class until a subclass is registered for it, then
 * builds the subclass instead, passes constructor arguments through, and maps the subclass name
 * back to the base class it was registered under.
 */
package com.jalrinor.basic.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class InjectionRegistryTest {

	public static class HomeFragment {
		final String name;

		public HomeFragment() {
			this("home");
		}

		public HomeFragment(String name) {
			this.name = name;
		}
	}

	public static class Home10Fragment extends HomeFragment {
		public Home10Fragment(String name) {
			super("10:" + name);
		}

		private Home10Fragment() {
			super("10");
		}
	}

	@Test
	public void handsOutTheRegisteredSubclass() {
		InjectionRegistry registry = new InjectionRegistry();
		// Nothing registered yet, so HomeFragment itself is built.
		assertSame(HomeFragment.class, registry.getInstance(HomeFragment.class).getClass());

		registry.registerClass(HomeFragment.class, Home10Fragment.class);
		assertSame(Home10Fragment.class, registry.getInstance(HomeFragment.class).getClass());
		// With the one argument "start" the one-String constructor runs, giving "10:start".
		assertEquals("10:start", registry.getInstance(HomeFragment.class, "start").name);
		assertEquals(HomeFragment.class.getName(), registry.getOriginClassName(Home10Fragment.class.getName()));
	}
}
