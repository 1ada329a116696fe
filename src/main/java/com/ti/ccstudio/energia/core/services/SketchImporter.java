/*
 * Turns an import command into a project named after the sketch file without its extension. It
 * then copies into the project the sketch file and every regular file beside it whose name ends,
 * ignoring case, with a sketch or C/C++ source extension. Project creation and board recording go
 * through EnergiaProjectUtils. Copying is flat: each file lands at the project root and subfolders
 * are not brought over.
 */
package com.ti.ccstudio.energia.core.services;

import com.ti.ccstudio.energia.core.internal.EnergiaCoreMessages;
import com.ti.ccstudio.energia.core.internal.EnergiaCorePreferences;
import com.ti.ccstudio.energia.core.internal.model.Board;
import com.ti.ccstudio.energia.core.internal.util.EnergiaProjectUtils;
import com.ti.common.project.core.services.IServiceCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

/**
 * Imports existing Energia sketches as projects.
 */
public class SketchImporter
{
    // ====================================================================
    // Command
    // ====================================================================

    public static class SketchImportCommand
    {
        public final File sketchFile;
        public final Board board;

        public SketchImportCommand(File sketchFile,
            Board board)
        {
            this.sketchFile = sketchFile;
            this.board = board;
        }
    }


    // ====================================================================
    // Constants
    // ====================================================================

    public static final SketchImporter INSTANCE = new SketchImporter();

    /**
     * Matched against lower-cased names, so these entries must stay lower case; the leading dot
     * stops a file named just "ino" from matching.
     */
    private static final String[] SOURCE_EXTENSIONS = { ".ino", ".pde", ".h", ".c", ".cpp" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

    // ====================================================================
    // Public methods
    // ====================================================================

    /**
     * Creates the project named after the sketch, holding the sketch file and the other source
     * files of its folder, for the command's board.
     */
    public IProject importSketch(SketchImportCommand cmd,
        IServiceCallback callback,
        IProgressMonitor monitor)
        throws CoreException
    {
        // Made absolute so that getParentFile below gives the sketch's folder even for a bare
        // relative name such as Blink.ino.
        File sketchFile = cmd.sketchFile.getAbsoluteFile();
        String name = sketchFile.getName();

        // Only the last extension is dropped, and a name whose only dot is its first character is
        // kept whole: Blink.ino gives Blink, my.sketch.pde gives my.sketch, and .ino stays .ino.
        if (name.lastIndexOf('.') > 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }

        // Null means a project of that name exists already and was reported through the callback;
        // nothing is copied then.
        IProject project = EnergiaProjectUtils.createSketchProject(name, cmd.board, callback, monitor);

        if (project != null) {
            // The sketch file is taken by equality, so it is copied even when its extension is not
            // in the list; each copy keeps its own name.
            for (File file : sketchFile.getParentFile().listFiles(f -> f.equals(sketchFile) || isSourceFile(f))) {
                try (InputStream in = Files.newInputStream(file.toPath())) {
                    project.getFile(file.getName()).create(in, true, monitor);
                }
                catch (IOException x) {
                    // Files copied before the failing one stay in the project when this exception
                    // is thrown.
                    throw new CoreException(new Status(IStatus.ERROR, EnergiaCorePreferences.PLUGIN_ID,
                        NLS.bind(EnergiaCoreMessages.sketchProject_error_copy, file), x));
                }
            }
        }

        return project;
    }

    // ====================================================================
    // Private methods
    // ====================================================================

    private static boolean isSourceFile(File file)
    {
        for (String extension : SOURCE_EXTENSIONS) {
            // Lower-casing makes Blink.INO or util.CPP count as source; folders and other
            // non-regular entries never match.
            if (file.isFile() && file.getName().toLowerCase().endsWith(extension)) {
                return true;
            }
        }

        return false;
    }
}
