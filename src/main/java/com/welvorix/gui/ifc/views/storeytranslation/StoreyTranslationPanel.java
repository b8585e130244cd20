/*
 * Swing panel that lets the user shift building storeys along X, Y and Z through the
 * StoreyTranslationController singleton, and keeps its controls in step with that controller. The
 * constructor registers a PanelListener with the controller and then builds the GUI, which ends by
 * filling the storey combo through refreshStoreys. Each slider turns its position into a fraction
 * (X and Y in -1..1, Z in 0..1) and sends it to the controller, either for all storeys or for the
 * storey of the selected StoreyItem. The controller calls back into PanelListener, which rebuilds
 * the combo when storeys change and moves the sliders back to the controller's current translation
 * when a translation finishes.
 */
package com.welvorix.gui.ifc.views.storeytranslation;

import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.ifc.controller.StoreyTranslation;
import com.welvorix.gui.ifc.controller.StoreyTranslationController;
import com.welvorix.gui.ifc.controller.StoreyTranslationListener;
import com.welvorix.ifctoolbox.ifc.IfcBuildingStorey;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToolBar;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel for storey translation.
 */
public class StoreyTranslationPanel extends JPanel {

   private static final long serialVersionUID = 1L;
   private JComboBox<Object> storeyCombo;
   private JSlider xSlider;
   private JSlider ySlider;
   private JSlider zSlider;
   private JButton resetButton;
   /**
    * Applies only to the outer toolbar; the three inner slider toolbars are always made floatable.
    */
   private boolean floatable;
   /**
    * Kept in a field so the same instance can be both registered with the controller and handed to
    * it on each translation or reset call.
    */
   private PanelListener listener;

   public StoreyTranslationPanel(boolean floatable) {
      super();

      this.floatable = floatable;
      // get listener from storey translation controller
      listener = new PanelListener();
      // Registration happens before initGUI, so the controller holds a reference to this panel
      // from construction on.
      StoreyTranslationController.getInstance().addListener(listener);

      // init the panel and components here
      initGUI();
   }

   /**
    * To be called if storeys has been added or removed.
    */
   private void refreshStoreys() {
      // A setValue that changes a slider's value fires that slider's change listener, which sends
      // a zero translation to the controller for the entry selected at that moment.
      xSlider.setValue(0);
      ySlider.setValue(0);
      zSlider.setValue(0);

      storeyCombo.removeAllItems();

      IfcBuildingStorey[] sortedStoreys = StoreyTranslationController.getInstance().getStoreyTranslation()
            .getSortedStoreys();

      // With two or more storeys, the combo gets the "all storeys" entry first and then one
      // StoreyItem per storey in sorted order; three storeys give four entries.
      if (sortedStoreys.length > 1) {
         storeyCombo.addItem("all storeys");

         for (IfcBuildingStorey storey : sortedStoreys) {
            ApplicationModelNode model = null;
            String sourceModel = null;

            // Searches the application models for the first one whose step model contains this
            // storey. If none does, sourceModel stays null and the item shows only the storey
            // name.
            List<ApplicationModelNode> models = Kernel.getApplicationModelRoot().getNodes();
            Iterator<ApplicationModelNode> nodesIter = models.iterator();
            while (nodesIter.hasNext()) {
               model = nodesIter.next();

               if (model.getStepModel().containsObject(storey)) {
                  sourceModel = model.getModelName();
                  break;
               }
            }

            storeyCombo.addItem(new StoreyItem(sourceModel, storey));
         }

         setControlsEnabled(true);
      } else if (sortedStoreys.length == 1) {
         storeyCombo.addItem("only one storey detected");
         setControlsEnabled(false);
      } else {
         storeyCombo.addItem("no storeys detected");
         setControlsEnabled(false);
      }
   }

   private void setControlsEnabled(boolean enabled) {
      storeyCombo.setEnabled(enabled);
      xSlider.setEnabled(enabled);
      ySlider.setEnabled(enabled);
      zSlider.setEnabled(enabled);
      resetButton.setEnabled(enabled);
   }

   /**
    * Clamps a fraction to -1..1, or to 0..1 when positiveOnly, then scales it to a slider
    * position, with the cast truncating toward zero. For example 0.456 gives 45, -1.7 gives -100,
    * and -0.3 with positiveOnly gives 0.
    */
   private static int toSliderValue(double value, boolean positiveOnly) {
      if (value > 1.0)
         value = 1.0;

      if (positiveOnly && value < 0.0)
         value = 0.0;

      if (!positiveOnly && value < -1.0)
         value = -1.0;

      return (int) (value * 100);
   }

   private void initGUI() {

      setLayout(new BorderLayout());
      setBackground(null);

      // Listener to update scroll pane, if nothing bad happens this listener
      // can be shared between different toolbars.
      ComponentAdapter topRightMoveListener = new ComponentAdapter() {
         public final void componentMoved(ComponentEvent e) {
            Component component = getParent();

            while (component != null) {
               if (component instanceof Scrollable) {
                  component.validate();
                  component.repaint();
               }

               component = component.getParent();
            }
         }

         public final void componentResized(ComponentEvent e) {
            Component component = getParent();

            while (component != null) {
               if (component instanceof Scrollable) {
                  component.validate();
                  component.repaint();
               }

               component = component.getParent();
            }
         }
      };

      // toolbar of parent panel, so resizing moving etc is possible
      JToolBar fatherToolBar = new JToolBar("Storey Translation", SwingConstants.HORIZONTAL);
      fatherToolBar.setFloatable(floatable);
      fatherToolBar.setBackground(null);
      fatherToolBar.addComponentListener(topRightMoveListener);

      JPanel fatherPanel = new JPanel();
      fatherPanel.setLayout(new BoxLayout(fatherPanel, BoxLayout.Y_AXIS));
      fatherPanel.setBackground(null);

      // toolbar for storey combo
      JPanel storeyComboPanel = new JPanel();
      storeyComboPanel.setLayout(new BorderLayout());

      // combo box for storeys
      storeyCombo = new JComboBox<>();
      storeyCombo.putClientProperty("JComboBox.isSquare", Boolean.FALSE);

      // initial after start content of storey combo
      storeyCombo.addItem("all storeys");

      storeyComboPanel.add(storeyCombo, BorderLayout.CENTER);
      fatherPanel.add(storeyComboPanel);

      storeyCombo.addActionListener(new ActionListener() {

         public final void actionPerformed(ActionEvent e) {
            // Any selection change resets the translation through the controller. The Z slider is
            // then enabled only for "all storeys". Comparing with == works because the literal
            // "all storeys" is interned, so it is the same object that refreshStoreys and initGUI
            // add to the combo.
            StoreyTranslationController.getInstance().resetStoreyTranslation(listener);

            // z-Translation according switch
            if (storeyCombo.getSelectedItem() == "all storeys")
               zSlider.setEnabled(true);
            else
               zSlider.setEnabled(false);
         }
      });

      // toolbar for x-translation
      JToolBar xToolBar = new JToolBar("Storey Translation");
      xToolBar.addComponentListener(topRightMoveListener);
      xToolBar.setBackground(null);
      xToolBar.setFloatable(true);

      JLabel xLabel = new JLabel("X");
      xToolBar.add(xLabel);

      // The range -100..100 stands for a fraction from -1 to 1 in hundredths.
      xSlider = new JSlider(-100, 100, 0);
      xSlider.putClientProperty("JComponent.sizeVariant", "mini");
      xSlider.setMajorTickSpacing(50);
      xSlider.setPaintTicks(true);
      xSlider.setBackground(null);
      xToolBar.add(xSlider);

      xSlider.addChangeListener(new ChangeListener() {

         public final void stateChanged(ChangeEvent e) {

            JSlider slider = (JSlider) e.getSource();

            // A slider value of 35 gives 0.35. getValueIsAdjusting is true while the knob is still
            // being dragged, and it goes to the controller with the value.
            double newXTranslation = slider.getValue() / 100.0;

            if (storeyCombo.getSelectedItem() == "all storeys") {
               StoreyTranslationController.getInstance().setStoreyTranslationInX(newXTranslation,
                     slider.getValueIsAdjusting(), listener);
            } else {
               // Any entry other than "all storeys" is cast to StoreyItem. The message strings
               // appear only while the sliders are disabled.
               StoreyItem storeyItem = (StoreyItem) storeyCombo.getSelectedItem();

               IfcBuildingStorey storey = storeyItem.getStorey();

               StoreyTranslationController.getInstance().setStoreyTranslationInX(storey, newXTranslation,
                     slider.getValueIsAdjusting(), listener);
            }
         }
      });

      JPanel xToolBarPanel = new JPanel();
      xToolBarPanel.setBackground(null);
      xToolBarPanel.setLayout(new BorderLayout());
      xToolBarPanel.add(xToolBar, BorderLayout.CENTER);
      fatherPanel.add(xToolBarPanel);

      // toolbar for y-translation
      JToolBar yToolBar = new JToolBar("Storey Translation");
      yToolBar.addComponentListener(topRightMoveListener);
      yToolBar.setBackground(null);
      yToolBar.setFloatable(true);

      JLabel yLabel = new JLabel("Y");
      yToolBar.add(yLabel);

      ySlider = new JSlider(-100, 100, 0);
      ySlider.putClientProperty("JComponent.sizeVariant", "mini");
      ySlider.setMajorTickSpacing(50);
      ySlider.setPaintTicks(true);
      ySlider.setBackground(null);
      yToolBar.add(ySlider);

      ySlider.addChangeListener(new ChangeListener() {

         public final void stateChanged(ChangeEvent e) {

            JSlider slider = (JSlider) e.getSource();

            // Same mapping as X: a position of -50 gives -0.5.
            double newYTranslation = slider.getValue() / 100.0;

            if (storeyCombo.getSelectedItem() == "all storeys") {
               StoreyTranslationController.getInstance().setStoreyTranslationInY(newYTranslation,
                     slider.getValueIsAdjusting(), listener);
            } else {
               StoreyItem storeyItem = (StoreyItem) storeyCombo.getSelectedItem();

               IfcBuildingStorey storey = storeyItem.getStorey();

               StoreyTranslationController.getInstance().setStoreyTranslationInY(storey, newYTranslation,
                     slider.getValueIsAdjusting(), listener);
            }
         }
      });

      JPanel yToolBarPanel = new JPanel();
      yToolBarPanel.setBackground(null);
      yToolBarPanel.setLayout(new BorderLayout());
      yToolBarPanel.add(yToolBar, BorderLayout.CENTER);
      fatherPanel.add(yToolBarPanel);

      // toolbar for z-translation
      JToolBar zToolBar = new JToolBar("Storey Translation");
      zToolBar.addComponentListener(topRightMoveListener);
      zToolBar.setBackground(null);
      zToolBar.setFloatable(true);

      JLabel zLabel = new JLabel("Z");
      zToolBar.add(zLabel);

      // The range 0..100 lets Z take only non-negative fractions, which matches toSliderValue
      // being called with positiveOnly for Z.
      zSlider = new JSlider(0, 100, 0);
      zSlider.putClientProperty("JComponent.sizeVariant", "mini");
      zSlider.setMajorTickSpacing(25);
      zSlider.setPaintTicks(true);
      zSlider.setBackground(null);
      zToolBar.add(zSlider);

      zSlider.addChangeListener(new ChangeListener() {

         public final void stateChanged(ChangeEvent e) {

            JSlider slider = (JSlider) e.getSource();

            // A slider value of 100 gives 1.0, the top of the Z range.
            double newZTranslation = slider.getValue() / 100.0;

            if (storeyCombo.getSelectedItem() == "all storeys") {
               StoreyTranslationController.getInstance().setStoreyTranslationInZ(newZTranslation,
                     slider.getValueIsAdjusting(), listener);
            } else {
               StoreyItem storeyItem = (StoreyItem) storeyCombo.getSelectedItem();

               IfcBuildingStorey storey = storeyItem.getStorey();

               StoreyTranslationController.getInstance().setStoreyTranslationInZ(storey, newZTranslation,
                     slider.getValueIsAdjusting(), listener);
            }
         }
      });

      JPanel zToolBarPanel = new JPanel();
      zToolBarPanel.setBackground(null);
      zToolBarPanel.setLayout(new BorderLayout());
      zToolBarPanel.add(zToolBar, BorderLayout.CENTER);
      fatherPanel.add(zToolBarPanel);

      // blank panel with reset button
      JPanel bottomPanel = new JPanel();
      bottomPanel.setBackground(null);
      bottomPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

      resetButton = new JButton("reset");
      resetButton.putClientProperty("JButton.buttonType", "roundRect");
      resetButton.putClientProperty("JComponent.sizeVariant", "small");
      bottomPanel.add(resetButton);
      // This adds bottomPanel to the panel itself; the later wrapperPanel.add moves it there,
      // because a Swing component has only one parent.
      add(bottomPanel);

      resetButton.addActionListener(new ActionListener() {

         public final void actionPerformed(ActionEvent e) {
            // Unlike the combo handler, this reset passes null instead of this panel's listener.
            StoreyTranslationController.getInstance().resetStoreyTranslation(null);
         }
      });

      // pack it all together in a wrapper panel
      JPanel wrapperPanel = new JPanel();
      wrapperPanel.setLayout(new BoxLayout(wrapperPanel, BoxLayout.Y_AXIS));

      wrapperPanel.add(fatherPanel);
      wrapperPanel.add(bottomPanel);

      wrapperPanel.setBackground(null);
      fatherToolBar.add(wrapperPanel);
      // The toolbar goes in the centre, and refreshStoreys then sets the combo contents and
      // whether the controls are enabled.
      add(fatherToolBar, BorderLayout.CENTER);

      // set initial state
      refreshStoreys();
   }

   /**
    * Receives controller notifications for this panel; nothing is done while a translation is
    * still ongoing.
    */
   final class PanelListener implements StoreyTranslationListener {

      @Override
      public final void storeyTranslationChanged(StoreyTranslation storeyTranslation) {
         // Storeys may have been added or removed, so the combo is rebuilt and the sliders set to
         // zero.
         refreshStoreys();
      }

      @Override
      public final void storeyTranslationOnGoing(IfcBuildingStorey storey) {
         // do nothing
      }

      @Override
      public final void storeyTranslationFinished(IfcBuildingStorey storey) {
         // without a given storey the second sorted storey is used, if there are
         // at least 2 storeys
         IfcBuildingStorey leastIndexStorey;
         // Without a storey, the second sorted storey stands for the whole set when there are at
         // least two. Otherwise null is passed to the getTranslationIn calls.
         if (storey == null) {
            IfcBuildingStorey[] sortedStoreys = StoreyTranslationController.getInstance().getStoreyTranslation()
                  .getSortedStoreys();
            if (sortedStoreys.length > 1)
               leastIndexStorey = sortedStoreys[1];
            else
               leastIndexStorey = null;
         } else
            leastIndexStorey = storey;

         // refresh slider
         StoreyTranslation translation = StoreyTranslationController.getInstance().getStoreyTranslation();
         double xTranslation = 0.0;
         double yTranslation = 0.0;
         double zTranslation = 0.0;

         // Each axis is normalised by the controller's largest difference on that axis: a
         // translation of 2.5 with a max difference of 10 gives 0.25, which is slider position 25.
         // A max difference of 0 or less skips the division and leaves the slider at 0.
         if (translation.getMaxDiffX() > 0.0)
            xTranslation = translation.getTranslationInX(leastIndexStorey) / translation.getMaxDiffX();

         if (translation.getMaxDiffY() > 0.0)
            yTranslation = translation.getTranslationInY(leastIndexStorey) / translation.getMaxDiffY();

         if (translation.getMaxDiffZ() > 0.0)
            zTranslation = translation.getTranslationInZ(leastIndexStorey) / translation.getMaxDiffZ();

         // Z is clamped to 0..1, and X and Y to -1..1, matching the slider ranges set in initGUI.
         xSlider.setValue(toSliderValue(xTranslation, false));
         ySlider.setValue(toSliderValue(yTranslation, false));
         zSlider.setValue(toSliderValue(zTranslation, true));
      }
   }

   /**
    * Container for storeys with name.
    */
   static final class StoreyItem {

      /**
       * Null when no application model contains the storey.
       */
      private String modelName;
      private IfcBuildingStorey storey;

      public StoreyItem(String modelName, IfcBuildingStorey storey) {
         super();

         this.modelName = modelName;
         this.storey = storey;
      }

      public final IfcBuildingStorey getStorey() {

         return storey;
      }

      /**
       * The combo shows an item through this text. A null or empty decoded name becomes "Unnamed
       * Storey", and a known model gives text of the form "model -> storey".
       */
      @Override
      public final String toString() {

         String storeyName = "Unnamed Storey";

         if ((storey.getName() != null) && !storey.getName().getDecodedValue().equals(""))
            storeyName = storey.getName().getDecodedValue();

         if (modelName == null)
            return storeyName;

         return new StringBuilder(modelName).append(" -> ").append(storeyName).toString();
      }
   }
}
