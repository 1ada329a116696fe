/*
 * Runs the inherited core Energia initialization for an install location under a modal progress
 * dialog parented to the active workbench window, and reports failures to the user. The work runs
 * on a separate thread while this method waits for it to finish. A CoreException is carried out of
 * the runnable inside an InvocationTargetException and then shown in an error dialog with its
 * status. Any other cause, and an interruption, is only logged.
 */
package com.ti.ccstudio.energia.ui.internal;

import com.ti.ccstudio.energia.core.internal.EnergiaCoreInitializer;
import com.ti.common.ui.internal.CommonUIMessages;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class EnergiaUIInitializer
    extends EnergiaCoreInitializer
{
    // ====================================================================
    // Public methods
    // ====================================================================

    /**
     * synchronous activation of Energia
     */
    public static void initializeEnergia(IPath installLocation)
    {
        Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

        try {
            // fork is true and cancelable is false, so the dialog offers no way to stop
            // initialization part-way.
            new ProgressMonitorDialog(shell).run(true, false, new IRunnableWithProgress() {
                public void run(IProgressMonitor monitor)
                    throws InvocationTargetException
                {
                    try {
                        initializeEnergia(installLocation, monitor);
                    }
                    catch (CoreException cx) {
                        // run may only throw InvocationTargetException, so the checked
                        // CoreException is wrapped here and unwrapped in the catch below.
                        throw new InvocationTargetException(cx);
                    }
                }
            });
        }
        catch (InvocationTargetException x) {
            if (x.getCause() instanceof CoreException) {
                ErrorDialog.openError(shell,
                    CommonUIMessages.messageBox_summaryTitle,
                    CommonUIMessages.messageBox_summaryMessage,
                    ((CoreException)x.getCause()).getStatus());
            }
            else {
                EnergiaUIPlugin.log(x);
            }
        }
        catch (InterruptedException x) {
            EnergiaUIPlugin.log(x);
        }
    }
}
