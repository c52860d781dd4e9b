/*
 * Describes the electronic parts a circuit diagram can hold. An abstract base stores each part's
 * icon path, terminal anchor pattern, numeric settings array, type name and id, and each nested
 * subclass fills these in its constructor with fixed defaults. Callers pass a measured voltage
 * drop and the diagram node that draws the part to checkActivation. The LED and bulb subclasses
 * use it to swap between active and inactive icons, while the other parts keep the base no-op
 * behaviour. loadImage is a shared helper that resolves an icon name against a resources folder.
 */
import com.mindfusion.diagramming.AnchorPattern;
import com.mindfusion.diagramming.AnchorPoint;
import com.mindfusion.diagramming.DiagramNode;
import com.mindfusion.diagramming.ShapeNode;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

public abstract class ComponentData {
	private String componentImage;
	private AnchorPattern nodeAnchorPoints;
	/**
	 * Per-type numeric settings, indexed as noted in each subclass constructor; checkActivation in
	 * the LED and bulb subclasses reads index 0 as its threshold.
	 */
	private double[] customProperties;
	private String className;
	private int uniqueId;

	public String getComponentImage() {
		return componentImage;
	}

	public void setComponentImage(String componentImage) {
		this.componentImage = componentImage;
	}

	public AnchorPattern getNodeAnchorPoints() {
		return nodeAnchorPoints;
	}

	public void setNodeAnchorPoints(AnchorPattern nodeAnchorPoints) {
		this.nodeAnchorPoints = nodeAnchorPoints;
	}

	public double[] getCustomProperties() {
		return customProperties;
	}

	public void setCustomProperties(double[] customProperties) {
		this.customProperties = customProperties;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public int getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(int uniqueId) {
		this.uniqueId = uniqueId;
	}
	
	/**
	 * Default for parts with no lit state: it never reports a change and deactivate does nothing,
	 * so callers can invoke both on any part.
	 */
	public boolean checkActivation(double voltageDrop, DiagramNode node) {
		return false;
	}
	
	public void deactivate(DiagramNode node) {}
	
    /**
     * Looks first for resources/<filename> relative to the working directory, then for
     * /resources/<filename> on the classpath. Returns null when neither exists, or prints the
     * stack trace and returns null when reading fails; ImageIO.read can also return null when no
     * reader accepts the file.
     */
    protected static Image loadImage(String filename) {
        try {
            // Try file system path
            File f = new File("resources/" + filename);
            if (f.exists()) return ImageIO.read(f);
            // Try classpath
            URL url = ComponentData.class.getResource("/resources/" + filename);
            if (url == null) return null;
            return ImageIO.read(url);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

	public static class ResistorData extends ComponentData {
		public ResistorData(int uniqueId) {
			this.setUniqueId(uniqueId);
			this.setClassName("Resistor");
			this.setComponentImage("Icons/resistorSchematic.png");
			// Terminals sit at the top and bottom centre of the node, and in this array the
			// negative terminal comes first.
			AnchorPoint apNode1 = new AnchorPoint(50, 0);
			apNode1.setTag("NegativeTerminal");
			AnchorPoint apNode2 = new AnchorPoint(50, 100);
			apNode2.setTag("PositiveTerminal");
			AnchorPoint[] anchors = new AnchorPoint[] { apNode1, apNode2 };
			AnchorPattern ap = new AnchorPattern(anchors, "");
			this.setNodeAnchorPoints(ap);
			double[] customProps = new double[] { 100 }; // [0] - (resistance)
			this.setCustomProperties(customProps);
		}
	}
	
	public static class CapacitorData extends ComponentData {
		/**
		 * Holds a voltage that outside code stores and reads back; nothing in this class updates
		 * it.
		 */
		private double lastVoltage = 0;

		public double getLastVoltage() {
			return lastVoltage;
		}

		public void setLastVoltage(double lastVoltage) {
			this.lastVoltage = lastVoltage;
		}

		public CapacitorData(int uniqueId) {
			this.setUniqueId(uniqueId);
			this.setClassName("Capacitor");
			this.setComponentImage("Icons/capacitorSchematic.png");
			AnchorPoint apNode1 = new AnchorPoint(0, 50);
			apNode1.setTag("NegativeTerminal");
			AnchorPoint apNode2 = new AnchorPoint(100, 50);
			apNode2.setTag("PositiveTerminal");
			// The positive terminal is listed first here, the reverse of ResistorData and
			// BatteryData, so anchor index 0 means a different polarity depending on the part.
			AnchorPoint[] anchors = new AnchorPoint[] { apNode2, apNode1 };
			AnchorPattern ap = new AnchorPattern(anchors, "");
			this.setNodeAnchorPoints(ap);
			double[] customProps = new double[] { 100 }; // [0] - (capacitance)
			this.setCustomProperties(customProps);
		}
	}
	
	public static class LEDData extends ComponentData {
		private String activeImage;
		private String inactiveImage;
		/**
		 * Tracks whether the active icon is showing, so checkActivation reports only transitions
		 * and not every call above the threshold.
		 */
		private boolean isActivated = false;
		
		public LEDData(int uniqueId) {
			this.setUniqueId(uniqueId);
			this.setClassName("LED");
			this.inactiveImage = "Icons/ledInactiveSchematic.png";
			this.activeImage  = "Icons/ledActiveSchematic.png";
			this.setComponentImage(inactiveImage);
			AnchorPoint apNode1 = new AnchorPoint(0, 50);
			apNode1.setTag("NegativeTerminal");
			AnchorPoint apNode2 = new AnchorPoint(100, 50);
			apNode2.setTag("PositiveTerminal");
			AnchorPoint[] anchors = new AnchorPoint[] { apNode2, apNode1 };
			AnchorPattern ap = new AnchorPattern(anchors, "");
			this.setNodeAnchorPoints(ap);
			double[] customProps = new double[] { 2 }; // [0] - (activation voltage)
			this.setCustomProperties(customProps);
		}
		
		/**
		 * Returns true only when the lit state flips. With the default threshold 2, a drop of 2.5
		 * while dark switches to the active icon and returns true, a second 2.5 returns false, and
		 * then 1.0 calls deactivate and returns true. The drop is compared signed, so any negative
		 * value counts as below the threshold.
		 */
		@Override
		public boolean checkActivation(double voltageDrop, DiagramNode node) {
			double threshold = this.getCustomProperties()[0];

			if (voltageDrop >= threshold) {
				if (!isActivated) {
					isActivated = true;
					this.setComponentImage(activeImage);
					if (node instanceof ShapeNode) {
						// The icon is read relative to the working directory rather than through
						// loadImage, and any read failure is swallowed, leaving the node's current
						// image unchanged.
						try {
							((ShapeNode)node).setImage(ImageIO.read(new File(activeImage)));
						} catch (Exception ex) {}
					}
					return true;
				}
			} else if (isActivated) {
				deactivate(node);
				return true;
			}
			return false;
		}		
		
		/**
		 * Resets state and icon unconditionally; checkActivation calls it when the drop falls
		 * below the threshold, and callers may call it directly to reset the part.
		 */
		@Override
		public void deactivate(DiagramNode node) {
            isActivated = false;
            this.setComponentImage(inactiveImage);
            if (node instanceof ShapeNode) {
                try { ((ShapeNode)node).setImage(ImageIO.read(new File(inactiveImage))); } catch (Exception ex) {}
            }
        }
	}
	
	public static class LightBulbData extends ComponentData {
		private String activeImage;
		private String inactiveImage;
		private boolean isActivated = false;
		
		public LightBulbData(int uniqueId) {
			this.setUniqueId(uniqueId);
			this.setClassName("LightBulb");
			this.inactiveImage = "Icons/lightBulbInactiveSchematic.png";
			this.activeImage  = "Icons/lightBulbActiveSchematic.png";
			this.setComponentImage(inactiveImage);
			AnchorPoint apNode1 = new AnchorPoint(0, 50);
			apNode1.setTag("NegativeTerminal");
			AnchorPoint apNode2 = new AnchorPoint(100, 50);
			apNode2.setTag("PositiveTerminal");
			AnchorPoint[] anchors = new AnchorPoint[] { apNode2, apNode1 };
			AnchorPattern ap = new AnchorPattern(anchors, "");
			this.setNodeAnchorPoints(ap);
			double[] customProps = new double[] { 2 }; // [0] - (activation voltage)
			this.setCustomProperties(customProps);
		}
		
		@Override
        public boolean checkActivation(double voltageDrop, DiagramNode node) {
            double threshold = this.getCustomProperties()[0];
            // Unlike LEDData, the magnitude is used, so a drop of -3 against the default threshold
            // 2 lights the bulb just as +3 would.
            if (voltageDrop < 0) voltageDrop = -voltageDrop;
            if (voltageDrop >= threshold) {
                if (!isActivated) {
                    isActivated = true;
                    this.setComponentImage(activeImage);
                    if (node instanceof ShapeNode) {
                        try { ((ShapeNode)node).setImage(ImageIO.read(new File(activeImage))); } catch (Exception ex) {}
                    }
                    return true;
                }
            } else if (isActivated) {
                deactivate(node);
                return true;
            }
            return false;
        }

		@Override
		public void deactivate(DiagramNode node) {
            isActivated = false;
            this.setComponentImage(inactiveImage);
            if (node instanceof ShapeNode) {
                try { ((ShapeNode)node).setImage(ImageIO.read(new File(inactiveImage))); } catch (Exception ex) {}
            }
        }
	}
	
	public static class BatteryData extends ComponentData {
		public BatteryData(int uniqueId) {
			this.setUniqueId(uniqueId);
			this.setClassName("Battery");
			this.setComponentImage("Icons/batterySchematic.png");
			AnchorPoint apNode1 = new AnchorPoint(50, 0);
			apNode1.setTag("NegativeTerminal");
			AnchorPoint apNode2 = new AnchorPoint(50, 100);
			apNode2.setTag("PositiveTerminal");
			AnchorPoint[] anchors = new AnchorPoint[] { apNode1, apNode2 };
			AnchorPattern ap = new AnchorPattern(anchors, "");
			this.setNodeAnchorPoints(ap);
			double[] customProps = new double[] { 9 }; // [0] - (voltage)
			this.setCustomProperties(customProps);
		}		
	}
	
	public static class TransistorData extends ComponentData {
		public TransistorData(int uniqueId) {
			this.setUniqueId(uniqueId);
			this.setClassName("Transistor");
			this.setComponentImage("Icons/transistorSchematic.png");
			AnchorPoint apNode1 = new AnchorPoint(0, 50);
			apNode1.setTag("Base");
			// Base sits on the left edge, while collector and emitter share x=61 at the top and
			// bottom edges.
			AnchorPoint apNode2 = new AnchorPoint(61, 0);
			apNode2.setTag("Collector");
			AnchorPoint apNode3 = new AnchorPoint(61, 100);
			apNode3.setTag("Emitter");
			AnchorPoint[] anchors = new AnchorPoint[] { apNode1, apNode2, apNode3 };
			AnchorPattern ap = new AnchorPattern(anchors, "");
			this.setNodeAnchorPoints(ap);
			double[] customProps = new double[] { 25, 0.7, 2 }; // [0] - (amplify %) [1] - (activation voltage) [2] emitter voltage
			this.setCustomProperties(customProps);
		}		
	}
}
