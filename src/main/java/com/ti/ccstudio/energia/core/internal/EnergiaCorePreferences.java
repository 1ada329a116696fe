package com.ti.ccstudio.energia.core.internal;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * The settings of the Energia core: the registered Energia install location.
 */
public abstract class EnergiaCorePreferences
{
    // ====================================================================
    // Constants
    // ====================================================================

    /** Qualifier of the core's settings, in the instance and the project scopes. */
    public static final String PLUGIN_ID = "com.ti.ccstudio.energia.core"; //$NON-NLS-1$

    private static final String PREF__INSTALL_LOCATION = "INSTALL_LOCATION"; //$NON-NLS-1$

    // ====================================================================
    // Public methods
    // ====================================================================

    /**
     * Returns the registered install location as the user chose it, or null.
     */
    public static String getInstallLocation()
    {
        return Platform.getPreferencesService().getString(PLUGIN_ID,
            PREF__INSTALL_LOCATION,
            null,
            null);
    }

    /**
     * Stores the install location, or forgets it when null.
     */
    public static void setInstallLocation(String location)
        throws CoreException
    {
        IEclipsePreferences store = InstanceScope.INSTANCE.getNode(PLUGIN_ID);

        if (location == null) {
            store.remove(PREF__INSTALL_LOCATION);
        }
        else {
            store.put(PREF__INSTALL_LOCATION, location);
        }

        flush(store);
    }

    /**
     * Writes the settings node to its store.
     */
    public static void flush(Preferences node)
        throws CoreException
    {
        try {
            node.flush();
        }
        catch (BackingStoreException x) {
            throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, x.getLocalizedMessage(), x));
        }
    }
}
