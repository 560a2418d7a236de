/*
 * A Robolectric shadow that replaces the framework's static sandbox-intent check with a fixed
 * false, ignoring both arguments, so started intents never reach the check that needs the system
 * context.
 */
package com.pelmezo.competition;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host gap: on SDK 35 Robolectric leaves the system context null, so LocalActivityManager (the
 * main tabs) fails in this check. No intent of the app is a sandbox activity.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
