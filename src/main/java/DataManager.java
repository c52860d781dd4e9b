/*
 * Saves a circuit diagram as pretty-printed JSON and rebuilds it from that file. Saving records
 * each node tagged with ComponentData (id, class name, bounds, rotation, custom properties), then
 * each link between two such nodes as a pair of component ids and anchor indexes. Loading parses
 * the same CircuitSaveData shape, clears the diagram and recreates nodes first, filling an
 * id-to-node map. It then recreates links from that map, so a link is restored only when both of
 * its component ids were rebuilt.
 */
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.mindfusion.diagramming.Diagram;
import com.mindfusion.diagramming.DiagramItem;
import com.mindfusion.diagramming.DiagramLink;
import com.mindfusion.diagramming.Shape;
import com.mindfusion.diagramming.ShapeNode;
import com.mindfusion.drawing.SolidBrush;

import java.awt.Color;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class DataManager {
	/**
	 * Nodes without a ComponentData tag are not written. An IOException is printed rather than
	 * thrown, so the caller gets no signal that the save failed.
	 */
	public static void SaveCircuit(Diagram diagram, String filePath) {
		CircuitSaveData saveData = new CircuitSaveData();
		for (DiagramItem node : diagram.getNodes()) {
			if (node instanceof ShapeNode shapeNode) {
				if (shapeNode.getTag() instanceof ComponentData) {
					ComponentData data = (ComponentData) shapeNode.getTag();
					SavedComponent savedComp = new SavedComponent();
					savedComp.UniqueId = data.getUniqueId();
					savedComp.ClassName = data.getClassName();
					savedComp.X = (float) shapeNode.getBounds().getX();
					savedComp.Y = (float) shapeNode.getBounds().getY();
					savedComp.Width = (float) shapeNode.getBounds().getWidth();
					savedComp.Height = (float) shapeNode.getBounds().getHeight();
					savedComp.RotationAngle = shapeNode.getRotationAngle();
					savedComp.CustomProperties = data.getCustomProperties();
					saveData.Components.add(savedComp);
				}
			}

		}
		for (DiagramItem linkItem : diagram.getLinks()) {
			if (linkItem instanceof DiagramLink link) {
				// A link is kept only if both ends carry a component id, because on load links are
				// reattached by id alone.
				if (link.getOrigin() instanceof ShapeNode && link.getDestination() instanceof ShapeNode) {
					ShapeNode originNode = (ShapeNode) link.getOrigin();
					ShapeNode destNode = (ShapeNode) link.getDestination();
					if (originNode.getTag() instanceof ComponentData && destNode.getTag() instanceof ComponentData) {
						ComponentData originData = (ComponentData) originNode.getTag();
						ComponentData destData = (ComponentData) destNode.getTag();
						SavedLink savedLink = new SavedLink();
						savedLink.OriginComponentId = originData.getUniqueId();
						// Anchor indexes are saved so that loading reconnects the link at the same
						// connection points of each shape.
						savedLink.OriginAnchorIndex = link.getOriginAnchor();
						savedLink.DestComponentId = destData.getUniqueId();
						savedLink.DestAnchorIndex = link.getDestinationAnchor();
						saveData.Links.add(savedLink);
					}
				}
			}
		}
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		try (FileWriter writer = new FileWriter(filePath)) {
			gson.toJson(saveData, writer);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 1 when the file is missing, unreadable, malformed or empty of data. Otherwise it returns the
	 * highest loaded id plus one, so at least 2; with ids 3 and 7 it returns 8.
	 */
	public static int LoadCircuit(Diagram diagram, String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			return 1;
		}
		Gson gson = new Gson();
		CircuitSaveData saveData = null;
		try (FileReader reader = new FileReader(file)) {
			saveData = gson.fromJson(reader, CircuitSaveData.class);
		} catch (IOException | JsonParseException e) {
			e.printStackTrace();
			return 1;
		}
		if (saveData == null) {
			return 1;
		}
		// The diagram is cleared only after a successful parse, so a missing or bad file leaves
		// the current diagram as it was.
		diagram.clearAll();
		// Link routing is paused while nodes and links are added, and resumed at the end of the
		// method.
		diagram.suspendLinkRouter();
		Map<Integer, ShapeNode> idToNodeMap = new HashMap<Integer, ShapeNode>();
		int highestId = 1;
		for (SavedComponent savedComp : saveData.Components) {
			ComponentData data = null;
			// An unrecognised class name leaves data null, so that component is skipped. Any link
			// that refers to it is then dropped, because its id never enters the map.
			switch (savedComp.ClassName) {
			case "Battery":
				data = new ComponentData.BatteryData(savedComp.UniqueId);
				break;
			case "Resistor":
				data = new ComponentData.ResistorData(savedComp.UniqueId);
				break;
			case "Capacitor":
				data = new ComponentData.CapacitorData(savedComp.UniqueId);
				break;
			case "LED":
				data = new ComponentData.LEDData(savedComp.UniqueId);
				break;
			case "LightBulb":
				data = new ComponentData.LightBulbData(savedComp.UniqueId);
				break;
			case "Transistor":
				data = new ComponentData.TransistorData(savedComp.UniqueId);
				break;
			}
			if (data != null) {
				if (savedComp.CustomProperties != null) {
					data.setCustomProperties(savedComp.CustomProperties);
				}
				ShapeNode shapeNode = diagram.getFactory().createShapeNode(savedComp.X,
						savedComp.Y, savedComp.Width, savedComp.Height);
				shapeNode.setShape(Shape.fromId("Rectangle"));
				// If the image cannot be read, the error is swallowed and the node is still added,
				// just without a picture.
				try {
					shapeNode.setImage(ImageIO.read(new File(data.getComponentImage())));
				} catch (Exception ignored) {}
				shapeNode.setRotationAngle(savedComp.RotationAngle);
				shapeNode.setAnchorPattern(data.getNodeAnchorPoints());
				shapeNode.setTag(data);
				// If two components share an id, the later one replaces the earlier in the map, so
				// links attach to the later node.
				idToNodeMap.put(savedComp.UniqueId, shapeNode);
				// highestId starts at 1, so the result is one more than the largest id seen. For
				// example, with only id 1 loaded the method returns 2.
				if (savedComp.UniqueId > highestId) highestId = savedComp.UniqueId;
			}
		}
		for (SavedLink savedLink : saveData.Links) {
			if (idToNodeMap.containsKey(savedLink.OriginComponentId)
					&& idToNodeMap.containsKey(savedLink.DestComponentId)) {
				ShapeNode originNode = idToNodeMap.get(savedLink.OriginComponentId);
				ShapeNode destNode = idToNodeMap.get(savedLink.DestComponentId);
				DiagramLink link = diagram.getFactory().createDiagramLink(originNode, savedLink.OriginAnchorIndex,
						destNode, savedLink.DestAnchorIndex);
				link.setHeadShape("");
				link.setBaseShape("");
				link.setBaseBrush(new SolidBrush(Color.BLACK));
				link.setBaseShapeSize(0.75f);
				link.setHeadBrush(new SolidBrush(Color.WHITE));
			}
		}
		diagram.resumeLinkRouter(true);
		// Resuming the router and then routing all links recomputes the paths of every recreated
		// link between its restored anchors.
		diagram.routeAllLinks();
		return highestId + 1;
	}
}
