package com.ti.ccstudio.energia.core.internal.util;

import com.ti.ccstudio.energia.core.internal.EnergiaCoreMessages;
import com.ti.ccstudio.energia.core.internal.EnergiaCorePreferences;
import com.ti.ccstudio.energia.core.internal.model.Board;
import com.ti.common.project.core.services.IServiceCallback;

import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.osgi.util.NLS;

public class EnergiaProjectUtils
{
    // ====================================================================
    // Constants
    // ====================================================================

    /** Project settings that record the board of a sketch project. */
    private static final String PREF__TARGET = "target"; //$NON-NLS-1$
    private static final String PREF__BOARD = "board"; //$NON-NLS-1$

    private static final String[] SKETCH_EXTENSIONS = { "ino", "pde" }; //$NON-NLS-1$ //$NON-NLS-2$

    // ====================================================================
    // Public methods
    // ====================================================================

    /**
     * Returns the project's primary sketch file: <project>.ino or .pde, else the first sketch
     * file at its root, else null.
     */
    public static IFile findPrimarySketchFile(IProject project)
        throws CoreException
    {
        for (String extension : SKETCH_EXTENSIONS) {
            IFile file = project.getFile(project.getName() + "." + extension); //$NON-NLS-1$

            if (file.exists()) {
                return file;
            }
        }

        for (IResource member : project.members()) {
            if (member.getType() == IResource.FILE
                && Arrays.asList(SKETCH_EXTENSIONS).contains(member.getFileExtension())) {
                return (IFile)member;
            }
        }

        return null;
    }

    /**
     * Creates and opens the project of a sketch and records its board in the project's
     * settings. A project of that name that exists already is reported and gives null.
     */
    public static IProject createSketchProject(String name,
        Board board,
        IServiceCallback callback,
        IProgressMonitor monitor)
        throws CoreException
    {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);

        if (project.exists()) {
            callback.handleError(NLS.bind(EnergiaCoreMessages.sketchProject_error_projectExists, name), -1, null);
            return null;
        }

        project.create(monitor);
        project.open(monitor);

        IEclipsePreferences settings = new ProjectScope(project).getNode(EnergiaCorePreferences.PLUGIN_ID);
        settings.put(PREF__TARGET, board.target.name);
        settings.put(PREF__BOARD, board.id);
        EnergiaCorePreferences.flush(settings);

        return project;
    }
}
