/*
 * Connects ProfileEditWindow to Butter Knife: bind creates the binding that fills its view fields
 * and later clears them.
 */
package dev.torleno.com;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ProfileEditWindow_ViewBinder implements ViewBinder<ProfileEditWindow>{
	
		@Override
		public Unbinder bind(Finder finder, ProfileEditWindow target, Object source) {
			return new ProfileEditWindow_ViewBinding<>(target, finder, source);
		}
}
