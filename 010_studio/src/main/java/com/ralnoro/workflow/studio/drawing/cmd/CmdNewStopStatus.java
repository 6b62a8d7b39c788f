/*
 * Creates a new status from a stop figure's menu. It builds a Status with a fresh unique id and
 * the default label "Status". It then opens the status dialog with the process of the panel's
 * process mediator as parent. Last, it marks the current drawing as needing a save.
 */
package com.ralnoro.workflow.studio.drawing.cmd;

import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.studio.DrawingMediator;
import com.ralnoro.workflow.studio.drawing.graphics.StopFig;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.listeners.StatusDialogAdapter;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.util.UniqueId;

import org.tigris.gef.base.Cmd;

public class CmdNewStopStatus extends Cmd {
	private StopFig stopFig;

	private DrawingPanel drawingPanel;

	private StatusDialogAdapter statusDialogAdapter = null;

	public CmdNewStopStatus(StopFig sf, String title, DrawingPanel drawingPanel,
			StatusDialogAdapter adapter) {
		super(title);
		stopFig = sf;
		this.drawingPanel = drawingPanel;
		statusDialogAdapter = adapter;
	}

	public void doIt() {
		Status status = new Status();
		status.setId(UniqueId.getId());
		DrawingMediator drawingMediator = drawingPanel.getDrawingMediator();
		status.setLabel("Status");

		// The parent is the process shown by the panel's process mediator, not one taken from the
		// stop figure.
		com.ralnoro.workflow.engine.mediation.Process parentProcess = drawingPanel.getProcessMediator().getProcess();
		statusDialogAdapter.showDialog(status, drawingMediator, drawingMediator.getProcessTree(), true, parentProcess);
		// The save flag is set whatever the dialog did, on the panel StudioFrameListener reports
		// as current rather than on the drawingPanel field.
		StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
	}

	public void undoIt() {
	}
}
