/*
 * Creates a new status from a process line's menu. It builds a Status with a fresh unique id and
 * the default label "Status". It then opens the status dialog with the process of the line's
 * source figure as parent. If the dialog leaves the status attached to that same process,
 * CmdChangeStatus applies it to the line.
 */
package com.ralnoro.workflow.studio.drawing.cmd;

import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.studio.DrawingMediator;
import com.ralnoro.workflow.studio.drawing.graphics.FigProcessHolder;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessNodeLine;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.listeners.StatusDialogAdapter;
import com.ralnoro.workflow.util.UniqueId;

import org.tigris.gef.base.Cmd;
import org.tigris.gef.presentation.Fig;

public class CmdNewStatus extends Cmd {
	private ProcessNodeLine edgeLine;
	private DrawingPanel drawingPanel;
	private StatusDialogAdapter statusDialogAdapter = null;

	public CmdNewStatus(ProcessNodeLine el, String title,
			DrawingPanel drawingPanel, StatusDialogAdapter adapter) {
		super(title);
		edgeLine = el;
		this.drawingPanel = drawingPanel;
		statusDialogAdapter = adapter;
	}

	public void doIt() {
		Status status = new Status();
		status.setId(UniqueId.getId());
		DrawingMediator drawingMediator = drawingPanel.getDrawingMediator();
		status.setLabel("Status");

		// The source node must be a FigProcessHolder for the cast below.
		Fig fig = edgeLine.getSourceFigNode();
		com.ralnoro.workflow.engine.mediation.Process parentProcess = ((FigProcessHolder) fig)
				.getProcess(drawingPanel);
		statusDialogAdapter.showDialog(status, drawingMediator, drawingMediator
				.getProcessTree(), true, parentProcess);

		// A status with no process, or one attached to a different process id (compareTo not 0),
		// leaves the line unchanged.
		if (null != status.getProcess()
				&& 0 == status.getProcess().getId().compareTo(
						parentProcess.getId())) {
			// This constructor takes the drawing panel from StudioFrameListener, not this
			// command's drawingPanel field.
			new CmdChangeStatus(edgeLine, status, status.getLabel()).doIt();
		}
	}

	public void undoIt() {
	}
}
