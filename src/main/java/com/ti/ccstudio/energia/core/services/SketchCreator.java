/*
 * Turns a create command into a new workspace project. EnergiaProjectUtils creates and opens the
 * project and records the board in its settings, then a single .ino file holding a setup/loop
 * skeleton is written into it. The shared INSTANCE holds no state of its own.
 */
package com.ti.ccstudio.energia.core.services;

import com.ti.ccstudio.energia.core.internal.model.Board;
import com.ti.ccstudio.energia.core.internal.util.EnergiaProjectUtils;
import com.ti.common.project.core.services.IServiceCallback;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Creates new Energia sketch projects.
 */
public class SketchCreator
{
    // ====================================================================
    // Command
    // ====================================================================

    public static class SketchCreateCommand
    {
        public final String sketchName;
        public final Board board;

        /**
         * Neither value is checked here; board is dereferenced for its target and id whenever the
         * project gets created, so it must not be null.
         */
        public SketchCreateCommand(String sketchName,
            Board board)
        {
            this.sketchName = sketchName;
            this.board = board;
        }
    }


    // ====================================================================
    // Constants
    // ====================================================================

    public static final SketchCreator INSTANCE = new SketchCreator();

    /**
     * The default sketch body; it is encoded as UTF-8 when written.
     */
    private static final String SKETCH_TEMPLATE =
        "void setup() {\n" //$NON-NLS-1$
            + "  // put your setup code here, to run once:\n" //$NON-NLS-1$
            + "  \n" //$NON-NLS-1$
            + "}\n" //$NON-NLS-1$
            + "\n" //$NON-NLS-1$
            + "void loop() {\n" //$NON-NLS-1$
            + "  // put your main code here, to run repeatedly:\n" //$NON-NLS-1$
            + "  \n" //$NON-NLS-1$
            + "}\n"; //$NON-NLS-1$

    // ====================================================================
    // Public methods
    // ====================================================================

    /**
     * Creates the project of the sketch, holding <sketchName>.ino, for the command's board.
     */
    public IProject createSketch(SketchCreateCommand cmd,
        IServiceCallback callback,
        IProgressMonitor monitor)
        throws CoreException
    {
        // Gives null, after reporting through the callback, when a project of that name exists
        // already.
        IProject project =
            EnergiaProjectUtils.createSketchProject(cmd.sketchName, cmd.board, callback, monitor);

        // Nothing is written when no project was created.
        if (project != null) {
            // The file is named after the project, which is the first name findPrimarySketchFile
            // looks for; the true flag forces creation even if the workspace is out of sync with
            // the file system.
            project.getFile(cmd.sketchName + ".ino").create( //$NON-NLS-1$
                new ByteArrayInputStream(SKETCH_TEMPLATE.getBytes(StandardCharsets.UTF_8)), true, monitor);
        }

        return project;
    }
}
