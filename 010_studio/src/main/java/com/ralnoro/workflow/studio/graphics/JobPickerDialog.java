/*
 * Dialog for searching job paths from the job retrieval service and choosing one. A search loads
 * every path once into allJobs, keeps those whose path contains the trimmed text ignoring case (or
 * all of them for "*"), and stores each as name, separator and path in the sorted set searchJobs.
 * The list shows only the names; tooltips and the OK handler map a row index back to the same
 * position in searchJobs to get the full path. OK is enabled only while a row is selected, and
 * getSelection returns the path that doOK stored.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.svcs.jobexecution.client.JobException;
import com.ralnoro.svcs.jobexecution.client.JobRetrievalServiceInterface;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.server.ServerMediator;
import com.ralnoro.workflow.studio.util.CursorController;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
*dialog for choosing job 
*dialog layout : 
*--JTextField lblSearch      JButton btnSearch
*--JList jobPath 
*--buttonpanel:ok cancel
*/
public class JobPickerDialog extends EscapeDialog{
	
	private static Logger logger = Logger.getLogger(JobPickerDialog.class);
	
	private final JPanel contentPanel = new JPanel();
	private JLabel lblSearch;
	private JTextField txtSearch;
	private JButton btnSearch;
	private JScrollPane scrollPane;
	private JList selectionList;
	/**
	 * Sorted set of name-separator-path strings, so rows come out in name order and jobs with the
	 * same name in different folders stay separate entries; list row i is element i of this set.
	 */
	private TreeSet<String> searchJobs=new TreeSet<String>();
	/**
	 * Separator between name and path inside searchJobs entries; every reader cuts each entry at
	 * its first occurrence.
	 */
	private String spliter="0#@";
	/**
	 * Every job path from the service, fetched on the first search and reused by later searches
	 * until OK or cancel sets it back to null.
	 */
	private Set<String> allJobs ;
	private JButton btnOK;
	private JButton btnCancel;
	private JDialog parent;
	private JobRetrievalServiceInterface jobRetrievalService;
	/**
	 * Full path of the chosen job, set only by doOK.
	 */
	private String selection;
	/**
	* Create the dialog.
	*/
	public JobPickerDialog(JDialog parent) {
		super(parent,true);
		//initialize the variables
		this.parent=parent;
		// The job service is reached through the studio frame listener's server mediator, which
		// must be ready before this dialog is built.
		ServerMediator serverMediator=StudioGlobals.getStudioFrameListener().getServerMediator();
		jobRetrievalService = serverMediator.getJobRetrievalService();
		//initialize the UI
		init();
		//default setting of the dialog
		this.setMinimumSize( new Dimension( 200, 220));
		this.setPreferredSize(new Dimension(400, 320));
		//dispose the dialog when it is closed
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		//click enter same as clicking search button 
		getRootPane().setDefaultButton(btnSearch);
		// Packing before setLocationRelativeTo gives the dialog its size, so it can be placed
		// correctly relative to the parent.
		this.pack();
		//open relative to the parent(where call it)
		setLocationRelativeTo( parent );
		// The dialog is shown from inside the constructor, so all setup has to happen before this
		// call.
		this.setVisible( true );		
	}

	private void init() {
		//content panel setup
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		
		lblSearch = ResourceLoader.getLabelFor("dialog.jobPicker.lbl.search.txt",null);		
		txtSearch=new JTextField();
		lblSearch.setLabelFor(txtSearch);
		
		setTitle(RB.getString("dialog.jobPicker.title.txt"));
		
		btnSearch = ResourceLoader.getButtonForLabel("dialog.userGroupRole.search.button.txt");
		btnSearch.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				//trim the searchkeyword
				String searchText=StringUtils.trimToEmpty(txtSearch.getText());
				// Empty or whitespace-only input shows an error and returns without touching the
				// list or searchJobs.
				if("".equals(searchText)){
					JOptionPane.showMessageDialog(parent, RB.getString("dialog.userGroupRole.no.search.txt"),RB.getString("SASWorkflowStudio.window.title.txt"),JOptionPane.ERROR_MESSAGE); 
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					return;
				}		
				// A fresh model and a cleared searchJobs are filled together, which keeps list
				// rows and set positions in step.
				DefaultListModel model = new DefaultListModel();
				searchJobs.clear();
				try {
					// The service is queried only while allJobs is null; if the call throws,
					// allJobs stays null and the next search tries again.
					if(null==allJobs){
						logger.info("retrive all start");
						//search all the jobs
						allJobs=jobRetrievalService.getJobPaths(null, null);
						logger.info("retrive all end");
					}
					if(null!=allJobs &&!allJobs.isEmpty()){
						logger.info("filter all start");
						for(String job:allJobs){
							//"*" matches every job, otherwise case insensitive substring match
							if("*".equals(searchText)
									||StringUtils.containsIgnoreCase(job, searchText)){
								// For "/A/B/Default job" the last segment is "Default job", giving
								// the entry "Default job0#@/A/B/Default job". Java's split drops
								// trailing empty strings, so "/A/B/" yields "B".
								String[] jobPaths=job.split("/");
								String jobName = jobPaths[jobPaths.length-1];
								searchJobs.add(jobName+spliter+job);
							}
						}
						for(String job:searchJobs){
							int index = job.indexOf(spliter);
							// Only the name part before the separator goes into the list.
							model.addElement(job.substring(0, index));
						}
						logger.info("filter all end");
					}
				} catch (JobException e1) {
					// When retrieval fails the model is still empty, so the flow falls through to
					// the no-hits message below.
					logger.error("error occured when retriving jobs with keyword "+searchText, e1);
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
				// Swapping in the new model drops any previous selection, which is why OK is
				// disabled right after.
				selectionList.setModel(model);
				//OK stays disabled until a job is selected
				btnOK.setEnabled(false);
				if(model.isEmpty()){
					JOptionPane.showMessageDialog(parent, RB.getString("dialog.userGroupRole.no.hits.txt"),RB.getString("SASWorkflowStudio.window.title.txt"),JOptionPane.ERROR_MESSAGE); 
					//return focus to the search field
					txtSearch.grabFocus();
				}
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		scrollPane = new JScrollPane(null,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		selectionList = new JList(){
			@Override
			public String getToolTipText(MouseEvent evt) {
				// locationToIndex gives -1 for an empty list and the nearest row when the pointer
				// is below the last one, so the index is also checked against searchJobs.
				int index = selectionList.locationToIndex(evt.getPoint());
				String tip = null;
				if(0<=index &&
						//index is inward of search jobs
						searchJobs.size()>index
						){
					// Get item at index; the tooltip shows the full job path
					String job = searchJobs.toArray()[index].toString();
					index = job.indexOf(spliter);
					// The tooltip is the part after the separator, which is the full job path.
					tip = job.substring(index+spliter.length());
				}
				return tip;
			}
		};
		selectionList.setModel(new DefaultListModel());
		selectionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		//when selection changed
		selectionList.addListSelectionListener(new ListSelectionListener() {
			
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// OK is enabled only while a row is selected.
				btnOK.setEnabled(selectionList.getSelectedIndex() >= 0);
			}
		});
		scrollPane.setViewportView(selectionList);
		
		JLabel lblHoverOver = ResourceLoader.getLabelFor("dialog.jobPicker.lbl.hoverOver.txt",null);
				
		// The search label sits on top, the field and Search button share one baseline row, the
		// list grows to fill the space, and the hover hint sits at the bottom.
		GroupLayout gl_contentPanel = new GroupLayout(contentPanel);
		gl_contentPanel.setHorizontalGroup(
			gl_contentPanel.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(gl_contentPanel.createSequentialGroup()
					.addComponent(txtSearch, GroupLayout.DEFAULT_SIZE, 268, Short.MAX_VALUE)
					.addGap(5)
					.addComponent(btnSearch))
				.addComponent(lblSearch, GroupLayout.DEFAULT_SIZE, 374, Short.MAX_VALUE)
				.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 374, Short.MAX_VALUE)
				.addComponent(lblHoverOver, GroupLayout.DEFAULT_SIZE, 374, Short.MAX_VALUE)
		);
		gl_contentPanel.setVerticalGroup(
			gl_contentPanel.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(gl_contentPanel.createSequentialGroup()
					.addGap(5)
					.addComponent(lblSearch)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(gl_contentPanel.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(txtSearch, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnSearch))
					.addGap(5)
					.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 169, Short.MAX_VALUE)
					.addGap(5)
					.addComponent(lblHoverOver, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE)
					.addGap(4))
		);
		contentPanel.setLayout(gl_contentPanel);
		//button Panel 
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			JPanel panel = new JPanel();
			{
				buttonPane.add(panel);
				// A two-column grid gives OK and Cancel equal widths, and the FlowLayout pushes
				// them to the right.
				panel.setLayout(new GridLayout(0, 2, 5, 0));
				//OK button
				btnOK = new JButton(RB.getString("btn.ok.txt"));
				btnOK.addActionListener(CursorController.createListener(this,
						new ActionListener()
						{
							public void actionPerformed( ActionEvent evt ){
								doOK();
							}
						}
					)
				);
				panel.add(btnOK);
				//default disabled , only enabled when selection happens
				btnOK.setEnabled(false);
			}
			{
				//Cancel button
				btnCancel = new JButton(RB.getString("btn.cancel.txt"));
					
						// Cancel takes the same path as the Escape key.
						btnCancel.addActionListener( new ActionListener(){
							public void actionPerformed( ActionEvent evt ){
								doEscapeKey();
							}									
						});
				panel.add(btnCancel);
			}
		}
	}
	/**
	 * Gets called when the user hits the escape key. Clears the cached jobs
	 * and disposes this window.
	 */
	protected void doEscapeKey() {
		// The cached path list is dropped before the dialog is hidden and disposed.
		allJobs=null;
		setVisible( false );
		this.dispose();

	}
	/**
     * Performs the action for the OK button.
     */
    protected void doOK() {
    	//value(/Applications/SAS Workflow Studio/Sample Tasks/Default job)
    	//data+delimiter+value(Default job+splitter+/Applications/SAS Workflow Studio/Sample Tasks/Default job)
    	selection = searchJobs.toArray()[selectionList.getSelectedIndex()].toString();
    	// doOK relies on a row being selected, which holds because OK is enabled only while the
    	// selected index is 0 or more. For "Default job0#@/A/Default job", the substring after the
    	// separator is "/A/Default job".
    	int index = selection.indexOf(spliter);
    	//value(/Applications/SAS Workflow Studio/Sample Tasks/Default job)
    	selection = selection.substring(index+spliter.length());
    	// The dialog is only hidden, not disposed, so the caller can still call getSelection
    	// afterwards.
    	allJobs=null;
		// Hide the dialog.
        setVisible( false );
	}
    /**
     * Returns the selection object, or <code>null</code> if the OK button
     * was not clicked.
     *
     * @return The selection.
     */
    public String getSelection() {
       // Stays null unless OK was pressed with a row selected.
       return selection;
    }
}
