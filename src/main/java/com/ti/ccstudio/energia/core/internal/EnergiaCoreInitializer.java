package com.ti.ccstudio.energia.core.internal;

import com.ti.ccstudio.energia.core.internal.model.Base;
import com.ti.ccstudio.energia.core.internal.model.Target;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

/**
 * Registers the Energia install location and initializes the Energia model with it.
 */
public class EnergiaCoreInitializer
{
    // ====================================================================
    // Public methods
    // ====================================================================

    /**
     * Returns an error status when the location is not an Energia install, OK otherwise.
     */
    public static IStatus validateEnergiaInstallLocation(IPath location)
    {
        if (!location.toFile().exists()) {
            return new Status(IStatus.ERROR, EnergiaCorePreferences.PLUGIN_ID,
                NLS.bind(EnergiaCoreMessages.energiaInstall_error_notFound, location.toOSString()));
        }

        if (Target.findTargetFolders(toInstallFolder(location).toFile()).length == 0) {
            return new Status(IStatus.ERROR, EnergiaCorePreferences.PLUGIN_ID,
                NLS.bind(EnergiaCoreMessages.energiaInstall_error_notEnergia, location.toOSString()));
        }

        return Status.OK_STATUS;
    }

    /**
     * Registers the install location and initializes the Energia model with it; null forgets
     * the registered location.
     */
    public static void initializeEnergia(IPath installLocation,
        IProgressMonitor monitor)
        throws CoreException
    {
        if (installLocation != null) {
            IStatus status = validateEnergiaInstallLocation(installLocation);

            if (status.getSeverity() == IStatus.ERROR) {
                throw new CoreException(status);
            }
        }

        EnergiaCorePreferences.setInstallLocation(
            (installLocation == null) ? null : installLocation.toPortableString());

        Base.initialize(getEnergiaInstallLocation());
    }

    /**
     * Returns the registered Energia install folder, or null.
     */
    public static IPath getEnergiaInstallLocation()
    {
        IPath location = getEnergiaInstallLocation_displayValue();

        return (location == null) ? null : toInstallFolder(location);
    }

    /**
     * Returns the registered install location as the user chose it (Energia.app on macOS), or
     * null.
     */
    public static IPath getEnergiaInstallLocation_displayValue()
    {
        String location = EnergiaCorePreferences.getInstallLocation();

        return (location == null) ? null : Path.fromPortableString(location);
    }

    // ====================================================================
    // Private methods
    // ====================================================================

    private static IPath toInstallFolder(IPath location)
    {
        if (Platform.OS_MACOSX.equals(Platform.getOS())
            && location.lastSegment() != null && location.lastSegment().endsWith(".app")) { //$NON-NLS-1$
            return location.append("Contents/Resources/Java"); //$NON-NLS-1$
        }

        return location;
    }
}
