/*
 * Plug-in class of the Energia UI bundle, which keeps its running instance in a static field so
 * that static helpers can reach it. The instance is set in singletonInit and cleared in
 * singletonDispose. The status and logging helpers all go through getDefault, so they throw a
 * NullPointerException whenever no instance is set. Image descriptors are resolved statically from
 * this bundle's ID and do not need the instance.
 */
package com.ti.ccstudio.energia.ui.internal;

import com.ti.ccstudio.ui.BaseCCSUIPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.resource.ImageDescriptor;

public class EnergiaUIPlugin
    extends BaseCCSUIPlugin
{
    // ====================================================================
    // Constants
    // ====================================================================

    public static final String PLUGIN_ID = "com.ti.ccstudio.energia.ui";

    // ====================================================================
    // Fields
    // ====================================================================

    private static EnergiaUIPlugin plugin;

    // ====================================================================
    // Constructor
    // ====================================================================

    public EnergiaUIPlugin()
    {
        super();
    }

    // ====================================================================
    // Overridden methods from BaseCCSUIPlugin
    // ====================================================================

    @Override
    protected void singletonInit()
    {
        // The instance is published here rather than in the constructor; until this runs,
        // getDefault returns null.
        plugin = this;
    }

    @Override
    protected void singletonDispose()
    {
        // Cleared so that getDefault returns null after disposal, at which point the logging
        // helpers below can no longer be used.
        plugin = null;
    }

    // ====================================================================
    // Public methods
    // ====================================================================

    /**
     * Returns the instance of this class.
     * 
     * @return instance of this class.
     */
    public static EnergiaUIPlugin getDefault()
    {
        return plugin;
    }

    /**
     * Returns the image descriptor for the image at the specified plug-in relative path in this
     * plug-in.
     */
    public static ImageDescriptor getImageDescriptor(String path)
    {
        // Resolves the path relative to this bundle's root; the same ID also qualifies the
        // preferences read in EnergiaUIPreferences.
        return imageDescriptorFromPlugin(PLUGIN_ID, path);
    }

    public static IStatus createStatus(int severity,
        int code,
        String msg,
        Throwable t)
    {
        // Only builds the status; nothing is logged until the status is passed to log.
        return getDefault().doCreateStatus(severity, code, msg, t);
    }

    public static void log(IStatus status)
    {
        getDefault().doLog(status);
    }

    public static void log(Throwable t)
    {
        getDefault().doLog(t);
    }

    public static void log(String message,
        Throwable t)
    {
        getDefault().doLog(message, t);
    }
}
