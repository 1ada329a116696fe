/*
 * Holds the core's user-facing message templates as static strings that NLS fills from the
 * messages bundle when the class loads. Callers format them with NLS.bind and a single argument,
 * such as a path, a project name or a file.
 */
package com.ti.ccstudio.energia.core.internal;

import org.eclipse.osgi.util.NLS;

public class EnergiaCoreMessages
    extends NLS
{
    // ====================================================================
    // Constants
    // ====================================================================

    private static final String BUNDLE_NAME = "com.ti.ccstudio.energia.core.internal.messages"; //$NON-NLS-1$

    // ====================================================================
    // Fields
    // ====================================================================

    // Install location
    public static String energiaInstall_error_notFound;
    public static String energiaInstall_error_notEnergia;

    // Sketch projects
    public static String sketchProject_error_projectExists;
    public static String sketchProject_error_copy;

    // ====================================================================
    // Static initializer
    // ====================================================================
    static
    {
        // NLS sets each public static String field to the bundle value whose key equals the
        // field's name, so renaming a field means renaming its key in the bundle too.
        NLS.initializeMessages(BUNDLE_NAME, EnergiaCoreMessages.class);
    }
}
