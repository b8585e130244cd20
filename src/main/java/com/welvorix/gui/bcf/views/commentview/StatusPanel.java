/*
 * Builds the summary row for one BCF topic: a clickable snapshot on the left opens a
 * CommentDetailDialog, an HTML text pane in the centre shows the creation date, the last reply
 * date and the type, and a Show button on the right restores the stored view. The Show action
 * moves the camera and re-selects the listed components by IFC GUID in every loaded model. It also
 * restores hidden objects and storey shifts. When the newest comment has status Clash, it turns on
 * the transparent view and keeps the selected objects opaque.
 */
package com.welvorix.gui.bcf.views.commentview;

import com.welvorix.bcf.classes.extend.HiddenObject;
import com.welvorix.bcf.classes.extend.StoreyShifting;
import com.welvorix.bcf.classes.markup.Comment;
import com.welvorix.bcf.classes.visinfo.Component;
import com.welvorix.bcf.classes.visinfo.PerspectiveCamera;
import com.welvorix.bcf.core.BcfComment;
import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.gui.core.util.VerticalLayout;
import com.welvorix.gui.ifc.controller.StoreyTranslation;
import com.welvorix.gui.ifc.controller.StoreyTranslationController;
import com.welvorix.ifctoolbox.ifc.IfcBuildingStorey;
import com.welvorix.ifctoolbox.ifcmodel.IfcGuidHashMap;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import javax.vecmath.Vector3d;
import com.welvorix.step.core.ClassInterface;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.SortedSet;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

public class StatusPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * The topic this panel summarises; both the constructor and the Show action read its markup,
	 * visualisation info and extended data.
	 */
	BcfComment comment;
	
	public StatusPanel(final BcfComment comment) {
		super(new BorderLayout());
		this.comment = comment;
		// A null background makes Swing use the parent's background colour, so the row blends into
		// its container.
		this.setBackground(null);
		ImageIcon ii=new ImageIcon(comment.getSnapshot().getImagePreview());
		JLabel snapshotLabel =new JLabel(ii);
		snapshotLabel.setBorder(BorderFactory.createEmptyBorder(0,3,3,5));
		snapshotLabel.setBackground(null);
		snapshotLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
		this.add(snapshotLabel,BorderLayout.WEST);
		// Only a left click opens the detail dialog; clicks with other buttons are ignored.
		snapshotLabel.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(MouseEvent e) {
				if(SwingUtilities.isLeftMouseButton(e)) {
					new CommentDetailDialog(comment);
				}
			}
		});
		JTextPane textpane=new JTextPane();
		textpane.setBackground(null);
		textpane.setEditable(false);
		textpane.setBackground(null);
		textpane.setBorder(null);
	    textpane.setContentType("text/html");
		// Sorted by date, so first() is the creating comment and last() the newest reply; first()
		// on an empty set throws NoSuchElementException, so the topic must hold at least one
		// comment.
		SortedSet<Comment> sortedComments = comment.getMarkup().getCommentsSortedByDate();
		String text = "<span style='font-family:sans-serif; font-size:x-small'>";
		text += "Created: "+CommentsView.df.format(sortedComments.first().getDate())+"<br>";
		// More than one comment means there is at least one reply: a size of 3 gives 2 > 0 and
		// prints the newest date, while a size of 1 prints No Replies.
		if(sortedComments.size()-1 > 0) {
			text += "Last Reply: "+CommentsView.df.format(sortedComments.last().getDate())+"<br>";
		}
		else {
			text += "No Replies<br>";
		}
		// The type shown here comes from the first comment, whereas the Clash check in the Show
		// action reads the newest one.
		text += "Type: "+sortedComments.first().getStatus();
		textpane.setText(text);
		this.add(textpane, BorderLayout.CENTER);
		
		JPanel rightPanel = new JPanel(new VerticalLayout());
		rightPanel.setBackground(null);
		this.add(rightPanel,BorderLayout.EAST);
		
		ActionListener showAction = new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				// Each press starts a new thread, so the camera flight and the per-model updates
				// run off the event dispatch thread.
				new Thread(new Runnable() {
					public final void run() {
						// The camera moves only when a perspective camera is stored; each vector
						// is copied field by field into a new Vector3d for flyTo.
						if(comment.getVisinfo().getPerspectiveCamera() != null) {
						PerspectiveCamera perspectiveCamera = comment.getVisinfo().getPerspectiveCamera();
						Vector3d vp = new Vector3d(perspectiveCamera.getCameraViewPoint().x,perspectiveCamera.getCameraViewPoint().y,perspectiveCamera.getCameraViewPoint().z);
						Vector3d up = new Vector3d(perspectiveCamera.getCameraUpVector().x,perspectiveCamera.getCameraUpVector().y,perspectiveCamera.getCameraUpVector().z);
						Vector3d dir = new Vector3d(perspectiveCamera.getCameraDirection().x,perspectiveCamera.getCameraDirection().y,perspectiveCamera.getCameraDirection().z);
						Kernel.getViewController().flyTo(vp,dir,up,null);
						}
						
						List<ApplicationModelNode> nodeList = Kernel.getApplicationModelRoot().getNodes();
						// Clears the selection in all objects first, so only the topic's
						// components end up selected.
						Kernel.getViewController().setAllObjectsSelected(false);
						
						// Everything below, including visibility and storey shifts, runs only when
						// the topic lists components.
						if(comment.getVisinfo().getComponents() != null) {
							// Collects the GUIDs of the listed components, skipping entries
							// without one; the same set is then looked up in every model.
							HashSet componentsGlobalIds = new HashSet();
							for(Component c : comment.getVisinfo().getComponents()) {
								if(c.getIfcGuid() != null) {
									componentsGlobalIds.add(c.getIfcGuid());
								}
							}
							
							// transparent view
							boolean isClashComment = false;
							if(comment.getMarkup().getNumberOfComments()>0) {
								
								// Only the newest comment's status decides clash mode; the count
								// check above guards last() against an empty set.
								if("Clash".equals(comment.getMarkup().getCommentsSortedByDate().last().getStatus())) {
									System.out.println("isClashComment");
									isClashComment = true;
								}
								
							}
							if(isClashComment) {
								Kernel.getViewController().setTransparentViewEnabled(true,null);
							}
							
							for(ApplicationModelNode aNode : nodeList) {
								// A GUID lookup is built fresh for each model node, so a GUID
								// found in several models is selected in each of them.
								IfcGuidHashMap ghm = new IfcGuidHashMap((IfcModel) aNode.getStepModel());
								
								// select objects with the correct ifcGuid
								HashMap hmOfSelectedObj  = ghm.getIfcObjectsByIDs(componentsGlobalIds);
								if(!hmOfSelectedObj.isEmpty()) {
									aNode.getSelectionModel().select(null,hmOfSelectedObj.values());
									if(isClashComment) {
										setTransparent(aNode,hmOfSelectedObj.values(),false);
									}
								}
								
								
								// visibilities
								HashSet<CadObject> setOfObjectsToBeHidden = new HashSet<CadObject>();
								// Starts from every CAD object; if hidden objects are listed, both
								// the objects to hide and those currently visible are removed,
								// leaving only currently invisible ones to show. Example: with A,
								// B and C, where A is visible and B listed, C is shown, B hidden
								// and A left as is; with no hidden list, every object is shown.
								HashSet<CadObject> setOfAllObjects = new HashSet<CadObject>();
								setOfAllObjects.addAll(aNode.getCadObjectModel().getCadObjects());
								HashSet<CadObject> setOfHiddenCadObjects = new HashSet<CadObject>();
								if(comment.getExtendedData() != null && comment.getExtendedData().getHiddenObjects() != null) {
									if(comment.getExtendedData().getHiddenObjects().size()>0) {
										setOfHiddenCadObjects = new HashSet<CadObject>(aNode.getVisibilityModel().getVisibleObjects());
										for(HiddenObject hidobj : comment.getExtendedData().getHiddenObjects()) {
											CadObject cadObj;
											ClassInterface ifcObj;
											// A hidden GUID that matches no IFC object in this
											// model, or whose IFC object has no CAD object, is
											// skipped.
											if( (ifcObj=ghm.getIfcObjectByID(hidobj.getIfcGuid())) != null && (cadObj = aNode.getCadObjectModel().getCadObject(ifcObj))  != null) {
												setOfObjectsToBeHidden.add(cadObj);
											}
										}
										setOfAllObjects.removeAll(setOfObjectsToBeHidden);
										setOfAllObjects.removeAll(setOfHiddenCadObjects);
									}
								}
								
								
								// Showing comes before hiding, so the listed hidden objects end up
								// invisible.
								aNode.getVisibilityModel().setVisible(setOfAllObjects,true,null);
								aNode.getVisibilityModel().setVisible(setOfObjectsToBeHidden,false,null);
								
								
								
								// shifted storeys
								if(comment.getExtendedData() != null && comment.getExtendedData().getShiftedStoreys() != null) {
									for(StoreyShifting ss : comment.getExtendedData().getShiftedStoreys()) {
										ClassInterface ifcObj;
										// Only GUIDs that resolve to a building storey in this
										// model get a shift, using the translation stored with the
										// topic.
										if( (ifcObj=ghm.getIfcObjectByID(ss.getIfcGuid())) != null) {
											if(ifcObj instanceof IfcBuildingStorey) {
											
											// Every shift goes to the single StoreyTranslation
											// held by the controller instance.
											StoreyTranslation st = StoreyTranslationController.getInstance().getStoreyTranslation();
											
											st.setTranslation(ss.getTranslation().x,ss.getTranslation().y,ss.getTranslation().z,(IfcBuildingStorey)ifcObj);
											}
										}
									}
								}
								
							}
							
						}	
					}					
				}).start();				
			}
		};
		// The icon is loaded from the classpath through the thread's context class loader and
		// scaled to 16 by 16 pixels with smooth scaling.
		URL iconUrl = Thread.currentThread().getContextClassLoader().getResource("icons/bcf/goto.png");
		ImageIcon icon = new ImageIcon(iconUrl);
		ImageIcon scaledIcon = new ImageIcon(icon.getImage().getScaledInstance(16,16,Image.SCALE_SMOOTH));
		JButton button = new JButton("Show",scaledIcon);
		button.setMargin(new Insets(1,2,1,2));
		button.setBackground(null);
		button.addActionListener(showAction);
		rightPanel.add(button);
	}
	/**
	 * Maps each IFC object to its CAD object in this node's model, in input order, and hands the
	 * whole list to the visibility model in one call.
	 */
	static void setTransparent(ApplicationModelNode node,Collection<ClassInterface> ifcobjects,boolean isTransparent) {
		ArrayList<CadObject> cadobjects = new ArrayList<CadObject>();
		for(ClassInterface ci : ifcobjects) {
			cadobjects.add(node.getCadObjectModel().getCadObject(ci));
		}
		// the cad objects are always made non-transparent
		node.getVisibilityModel().setTransparent(cadobjects,false,null);
	}	
}
