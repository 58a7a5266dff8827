// Stand-in for Qt for Android's QtActivity, which loads the Qt runtime and the app's native
// libraries (a host program, not rebuilt here): a plain Activity, so that SBSActivity runs.
package org.qtproject.qt5.android.bindings;

/**
 * None of QtActivity's lifecycle overrides exist here, so plain Activity behaviour applies.
 */
public class QtActivity extends android.app.Activity
{
}
