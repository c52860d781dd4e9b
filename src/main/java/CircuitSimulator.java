/*
 * Simulates a circuit drawn in a diagram by nodal analysis, driven by a Swing timer. runSimulation
 * finds the first Battery node and walks links breadth-first from it to collect the reachable
 * components and links. It groups link ends into junctions (electrical nodes), moves the junction
 * at the battery's terminal 0 to index 0 as ground, renumbers ids 1..N, and then starts a timer
 * that calls runSimulationTick every second. Each tick solves a conductance matrix, stores
 * capacitor voltages for the next tick, labels links with junction voltages and hands each
 * component its terminal voltage drop. The static fields carry the flag and circuit between ticks,
 * and stopSimulation clears them.
 */
import com.mindfusion.diagramming.Behavior;
import com.mindfusion.diagramming.DiagramItem;
import com.mindfusion.diagramming.DiagramLink;
import com.mindfusion.diagramming.DiagramView;
import com.mindfusion.diagramming.ShapeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;

public class CircuitSimulator {

    /**
     * Checked at the top of every tick and by the timer callback; false makes a tick return at
     * once and makes the timer stop itself.
     */
    private static boolean simulationRunning = false;
    /**
     * Circuit being simulated, set by runSimulation and read by each timer firing; stopSimulation
     * sets both lists back to null.
     */
    private static List<ShapeNode> currentComponents;
    private static List<CircuitJunction> currentJunctions;
    /**
     * Built on the first start and reused by later starts; stopSimulation only stops it and never
     * discards it.
     */
    private static javax.swing.Timer simulationTimer;

    /**
     * One electrical node: every component terminal wired together through links, plus those
     * links. runSimulation renumbers id to 1..N so that id - 1 is the junction's row in the
     * matrix.
     */
    public static class CircuitJunction {
        public int id;
        public List<TerminalRef> connectedTerminals = new ArrayList<>();
        public List<DiagramLink> connectedLinks = new ArrayList<>();
    }

    /**
     * One terminal of a component, named by the anchor index a link attaches to. The solver reads
     * anchor 0 as a battery's or capacitor's negative side and 1 as its positive side, and reads
     * 0, 1, 2 as a transistor's base, collector and emitter.
     */
    public static class TerminalRef {
        public ShapeNode node;
        public int anchorIndex;

        public TerminalRef(ShapeNode node, int anchorIndex) {
            this.node = node;
            this.anchorIndex = anchorIndex;
        }

        /**
         * Value equality on node and anchor, with a matching hashCode, lets identifyJunctions find
         * a terminal's junction using the fresh instance it builds from each link.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            TerminalRef that = (TerminalRef) o;
            return anchorIndex == that.anchorIndex && Objects.equals(node, that.node);
        }

        @Override
        public int hashCode() {
            return Objects.hash(node, anchorIndex);
        }
    }
    /**
     * Also prints the new state to standard output.
     */
    public static void setSimulationRunning(boolean flag) {
        simulationRunning = flag;
        System.out.println("Simulation Running set to: " + simulationRunning);
    }

    public static boolean getSimulationRunning() {
        return simulationRunning;
    }

    /**
     * Scans junctions in list order and returns the position of the first one holding the
     * terminal, or -1 when no link reaches that anchor; callers treat -1 as unconnected. Each call
     * is linear in the total number of terminals.
     */
    private static int getJunctionIndexOfTerminal(ShapeNode targetComponent, int targetAnchorIndex, List<CircuitJunction> junctions) {
        for (int i = 0; i < junctions.size(); i++) {
            for (TerminalRef term : junctions.get(i).connectedTerminals) {
                if (term.node.equals(targetComponent) && term.anchorIndex == targetAnchorIndex) {
                    return i; // matrix index 0..N-1
                }
            }
        }
        return -1;
    }

    /**
     * Clears the flag first so any later timer firing or tick returns without solving, then stops
     * the timer, blanks link labels, lets each tracked component deactivate, and drops the circuit
     * state.
     */
    public static void stopSimulation(com.mindfusion.diagramming.Diagram diagram) {
        setSimulationRunning(false);


        if (simulationTimer != null) {
            simulationTimer.stop();
        }

        // Blanks every link in the diagram, including links outside the simulated circuit.
        for (DiagramItem item : diagram.getLinks()) {
            if (item instanceof DiagramLink) {
                ((DiagramLink) item).setText("");
            }
        }


        // currentComponents is null before any runSimulation reaches a battery and after an
        // earlier stop.
        if (currentComponents != null) {
            for (ShapeNode component : currentComponents) {
                if (component.getTag() instanceof ComponentData) {
                    ((ComponentData) component.getTag()).deactivate(component);
                }
            }
        }

        currentComponents = null;
        currentJunctions = null;
    }

    /**
     * Handles the simulate button. If there is no battery, or the battery has no links and so
     * there are no junctions, it sets the flag false, restores link drawing and the "Simulate"
     * label, and returns without a timer. Otherwise it fills the static fields before starting the
     * loop, which refuses to run without them.
     */
    public static void runSimulation(DiagramView dv, javax.swing.JButton simulate) {
        ShapeNode batteryNode = null;

        // Only the first Battery in the diagram's node order roots the walk; parts not linked to
        // it, directly or through other parts, are left out.
        for (DiagramItem item : dv.getDiagram().getNodes()) {
            if (item instanceof ShapeNode shapeNode &&
                    shapeNode.getTag() instanceof ComponentData data &&
                    data.getClassName().equals("Battery")) {

                batteryNode = shapeNode;
                break;
            }
        }

        if (batteryNode == null) {
            System.out.println("No battery found in the circuit.");
            setSimulationRunning(false);
            dv.setBehavior(Behavior.DrawLinks);
            simulate.setText("Simulate");
            return;
        }

        NetworkResult network = mapOutCircuitNetwork(batteryNode, dv.getDiagram());
        currentComponents = network.components;

        List<CircuitJunction> junctions = identifyJunctions(network.links, network.components);

        if(junctions.size() == 0) {
            System.out.println("No battery found in the circuit.");
            setSimulationRunning(false);
            dv.setBehavior(Behavior.DrawLinks);
            simulate.setText("Simulate");
            return;
        }

        // Ground is the junction holding terminal 0 of that battery. Moving it to the front, e.g.
        // found at position 2 of [J1, J2, J3] giving [J3, J1, J2], makes it matrix row 0; if
        // terminal 0 has no link the order stays.
        int groundJunctionIndex = -1;
        for (int i = 0; i < junctions.size(); i++) {
            for (TerminalRef term : junctions.get(i).connectedTerminals) {
                if (term.node.equals(batteryNode) && term.anchorIndex == 0) {
                    groundJunctionIndex = i;
                    break;
                }
            }
            if (groundJunctionIndex != -1) break;
        }

        if (groundJunctionIndex != -1 && groundJunctionIndex != 0) {
            CircuitJunction groundJunction = junctions.remove(groundJunctionIndex);
            junctions.add(0, groundJunction);
        }

        // Ids from identifyJunctions can have gaps after merges; renumbering makes id - 1 equal
        // each junction's list position, which runSimulationTick relies on when labelling links.
        for (int i = 0; i < junctions.size(); i++) {
            junctions.get(i).id = i + 1; // Force IDs to make sense with zero-indexing
        }

        currentJunctions = junctions;

        System.out.println("Found " + network.components.size() + " components and " + junctions.size() + " junctions connected.");

        if (junctions.isEmpty()) {
            return;
        }

        startSimulationLoop(dv.getDiagram());
    }

    /**
     * Breadth-first walk over links from startNode. Each link is taken once and each reached node
     * is queued once, so loops in the wiring still end the walk. Both results come from hash sets,
     * so their order is not the diagram's order.
     */
    private static NetworkResult mapOutCircuitNetwork(ShapeNode startNode, com.mindfusion.diagramming.Diagram diagram) {

        Set<ShapeNode> visitedComponents = new HashSet<>();
        Set<DiagramLink> collectedLinks = new HashSet<>();
        Queue<ShapeNode> queue = new LinkedList<>();

        queue.add(startNode);
        visitedComponents.add(startNode);

        while (!queue.isEmpty()) {
            ShapeNode currentNode = queue.poll();

            for (DiagramItem item : currentNode.getAllLinks()) {
                if (item instanceof DiagramLink link) {
                    if (collectedLinks.contains(link)) continue;
                    collectedLinks.add(link);

                    // The neighbour is whichever end is not the current node; a link whose ends
                    // are both the current node yields the current node, which is already visited.
                    ShapeNode neighborNode = (link.getOrigin() == currentNode) ?
                            (ShapeNode) link.getDestination() :
                            (ShapeNode) link.getOrigin();

                    if (neighborNode != null && !visitedComponents.contains(neighborNode)) {
                        visitedComponents.add(neighborNode);
                        queue.add(neighborNode);
                    }
                }

            }
        }

        return new NetworkResult(new ArrayList<>(visitedComponents), new ArrayList<>(collectedLinks));
    }

    private static class NetworkResult {
        public List<ShapeNode> components;
        public List<DiagramLink> links;
        public NetworkResult(List<ShapeNode> components, List<DiagramLink> links) {
            this.components = components;
            this.links = links;
        }
    }

    /**
     * Each link joins its two end terminals into one junction, and the map records each terminal's
     * junction. Example: L1 from R1.1 to R2.0 creates J1; L2 from R2.0 to B.1 finds R2.0 in J1 and
     * adds B.1; L3 from C.0, already in J2, to B.1 folds J2 into J1. A link with a missing end
     * still creates or joins a junction through its other end.
     */
    private static List<CircuitJunction> identifyJunctions(List<DiagramLink> links, List<ShapeNode> components) {
        List<CircuitJunction> junctions = new ArrayList<>();
        int junctionIdCounter = 1;

        Map<TerminalRef, CircuitJunction> terminalToJunctionMap = new HashMap<>();
        for (DiagramLink link : links) {
            ShapeNode originNode = (ShapeNode) link.getOrigin();
            int originAnchor = link.getOriginAnchor();

            ShapeNode destNode = (ShapeNode) link.getDestination();
            int destAnchor = link.getDestinationAnchor();

            CircuitJunction targetJunction = null;

            TerminalRef originTerm = originNode != null ? new TerminalRef(originNode, originAnchor) : null;
            TerminalRef destTerm = destNode != null ? new TerminalRef(destNode, destAnchor) : null;

            boolean originHasJunction = (originTerm != null) && terminalToJunctionMap.containsKey(originTerm);
            boolean destHasJunction = (destTerm != null) && terminalToJunctionMap.containsKey(destTerm);

            if (originHasJunction && destHasJunction) {
                CircuitJunction j1 = terminalToJunctionMap.get(originTerm);
                CircuitJunction j2 = terminalToJunctionMap.get(destTerm);

                // When both ends already share a junction nothing merges. Repointing every
                // terminal of j2 to j1 keeps later lookups from reaching the removed junction.
                if (j1 != j2) {
                    j1.connectedLinks.addAll(j2.connectedLinks);
                    j1.connectedTerminals.addAll(j2.connectedTerminals);


                    for (TerminalRef term : j2.connectedTerminals) {
                        terminalToJunctionMap.put(term, j1);
                    }

                    // CircuitJunction does not override equals, so this removes the exact instance
                    // j2.
                    junctions.remove(j2);
                }
                targetJunction = j1;
            } else if (originHasJunction) {
                targetJunction = terminalToJunctionMap.get(originTerm);
            } else if (destHasJunction) {
                targetJunction = terminalToJunctionMap.get(destTerm);
            } else {
                // Make a brand new junction!
                targetJunction = new CircuitJunction();
                targetJunction.id = junctionIdCounter++;
                junctions.add(targetJunction);
            }

            // These checks keep a link or terminal from being listed twice when several links meet
            // at the same terminal.
            if (!targetJunction.connectedLinks.contains(link)) {
                targetJunction.connectedLinks.add(link);
            }

            if (originTerm != null && !targetJunction.connectedTerminals.contains(originTerm)) {
                targetJunction.connectedTerminals.add(originTerm);
                terminalToJunctionMap.put(originTerm, targetJunction);
            }

            if (destTerm != null && !targetJunction.connectedTerminals.contains(destTerm)) {
                targetJunction.connectedTerminals.add(destTerm);
                terminalToJunctionMap.put(destTerm, targetJunction);
            }
        }

        return junctions;
    }

    /**
     * One time step of modified nodal analysis: rows 0..n-1 are junction voltages and rows from n
     * on are one current row per battery. Transistor conductances depend on voltages, so the
     * system is rebuilt and solved five times, each pass choosing transistor modes from the
     * previous pass; the last pass's result is used.
     */
    public static void runSimulationTick(List<ShapeNode> components, List<CircuitJunction> junctions, com.mindfusion.diagramming.Diagram diagram) {
        if (!simulationRunning) return;

        int n = junctions.size();
        if (n == 0) return;

        int batteryCount = 0;
        for (ShapeNode c : components) {
            if (c.getTag() instanceof ComponentData data && data.getClassName().equals("Battery")) batteryCount++;
        }

        // Every Battery gets a row, even one with an unlinked terminal; such a row keeps only the
        // diagonal shunt and a zero right side.
        int totalSize = n + batteryCount;
        final int maxIterations = 5;
        double[] solvedVoltages = new double[totalSize];

        // Transistor modes use the previous pass
        for (int iteration = 0; iteration < maxIterations; iteration++) {

            // Both matrices start from zero on each pass, and only solvedVoltages carries over.
            // The first pass sees all zeros, so every transistor starts in cutoff.
            double[][] matrixA = new double[totalSize][totalSize];
            double[] matrixB = new double[totalSize];
            int latestBatteryIndex = n;

            // Ground is terminal 0 of the first battery in list order that has a link there, else
            // position 0; with one battery this is the junction runSimulation moved to 0. Each
            // component stamp below skips ground's row and column.
            int currentGroundNodeIndex = 0;
            for (ShapeNode comp : components) {
                if (comp.getTag() instanceof ComponentData data && data.getClassName().equals("Battery")) {
                    int negativeNode = getJunctionIndexOfTerminal(comp, 0, junctions);
                    if (negativeNode != -1) {
                        currentGroundNodeIndex = negativeNode;
                        break;
                    }
                }
            }

            // Tiny shunt on the diagonal so floating nodes stay solvable
            for (int i = 0; i < totalSize; i++) {
                matrixA[i][i] = 1e-12;
            }

            // Build the Matrices dynamically
            for (ShapeNode comp : components) {
                if (!(comp.getTag() instanceof ComponentData data)) continue;
                double[] props = data.getCustomProperties();

                // Stamps G = 1/R between the two junctions: +G on both diagonals and -G on both
                // cross entries. The default 100 ohms gives G = 0.01. Zero or negative resistance
                // is clamped to 1e-8 ohms (G = 1e8) so the division stays finite.
                if (data.getClassName().equals("Resistor")) {
                    int nodeA = getJunctionIndexOfTerminal(comp, 0, junctions);
                    int nodeB = getJunctionIndexOfTerminal(comp, 1, junctions);
                    double resistanceValue = (props != null && props.length > 0) ? props[0] : 100.0;
                    if (resistanceValue <= 0.0) resistanceValue = 1e-8;
                    double conductance = 1.0 / resistanceValue;

                    if (nodeA != -1 && nodeB != -1) {
                        if (nodeA != currentGroundNodeIndex) matrixA[nodeA][nodeA] += conductance;
                        if (nodeB != currentGroundNodeIndex) matrixA[nodeB][nodeB] += conductance;
                        if (nodeA != currentGroundNodeIndex && nodeB != currentGroundNodeIndex) {
                            matrixA[nodeA][nodeB] -= conductance;
                            matrixA[nodeB][nodeA] -= conductance;
                        }
                    } else if (nodeA != -1 && nodeA != currentGroundNodeIndex) {
                        matrixA[nodeA][nodeA] += conductance;
                    } else if (nodeB != -1 && nodeB != currentGroundNodeIndex) {
                        matrixA[nodeB][nodeB] += conductance;
                    }
                }
                else if (data.getClassName().equals("LED") || data.getClassName().equals("LightBulb")) {
                    int nodeA = getJunctionIndexOfTerminal(comp, 0, junctions);
                    int nodeB = getJunctionIndexOfTerminal(comp, 1, junctions);
                    // LEDs and bulbs are modelled as a fixed 10 ohm resistor (G = 0.1), ignoring
                    // their properties.
                    double resistanceValue = 10.0;
                    double conductance = 1.0 / resistanceValue;

                    if (nodeA != -1 && nodeB != -1) {
                        if (nodeA != currentGroundNodeIndex) matrixA[nodeA][nodeA] += conductance;
                        if (nodeB != currentGroundNodeIndex) matrixA[nodeB][nodeB] += conductance;
                        if (nodeA != currentGroundNodeIndex && nodeB != currentGroundNodeIndex) {
                            matrixA[nodeA][nodeB] -= conductance;
                            matrixA[nodeB][nodeA] -= conductance;
                        }
                    } else if (nodeA != -1 && nodeA != currentGroundNodeIndex) {
                        matrixA[nodeA][nodeA] += conductance;
                    } else if (nodeB != -1 && nodeB != currentGroundNodeIndex) {
                        matrixA[nodeB][nodeB] += conductance;
                    }
                }
                else if (data.getClassName().equals("Battery")) {
                    int negativeNode = getJunctionIndexOfTerminal(comp, 0, junctions);
                    int positiveNode = getJunctionIndexOfTerminal(comp, 1, junctions);

                    if (negativeNode != -1 && positiveNode != -1) {
                        // Battery rows are handed out in list order from n, and only to batteries
                        // with both terminals linked.
                        int bIndex = latestBatteryIndex++;
                        matrixA[bIndex][bIndex] = 1e-8;

                        if (positiveNode != currentGroundNodeIndex) {
                            matrixA[bIndex][positiveNode] = 1.0;
                            matrixA[positiveNode][bIndex] = 1.0;
                        }
                        if (negativeNode != currentGroundNodeIndex) {
                            matrixA[bIndex][negativeNode] = -1.0;
                            matrixA[negativeNode][bIndex] = -1.0;
                        }
                        double voltageValue = (data.getCustomProperties() != null && data.getCustomProperties().length > 0) ? data.getCustomProperties()[0] : 9.0;
                        matrixB[bIndex] = voltageValue;
                    }
                }
                else if (data.getClassName().equals("Transistor")) {
                    // Base-emitter and collector-emitter are each stamped as a conductance chosen
                    // from the previous pass's voltages. vBE below threshold (default 0.7) is
                    // cutoff, with 1e-7 on both. Otherwise vCE above 0.2 is active and anything
                    // lower is saturation, both giving base-emitter 0.1. Saturation puts
                    // 1/satResistance on collector-emitter; active uses (vBE - threshold) * beta
                    // clamped to [1e-7, 1/satResistance]. Example: beta 25, vBE 0.74 and
                    // satResistance 2 give 0.04 * 25 = 1.0, clamped to 0.5.
                    int nodeBase = getJunctionIndexOfTerminal(comp, 0, junctions);
                    int nodeCollector = getJunctionIndexOfTerminal(comp, 1, junctions);
                    int nodeEmitter = getJunctionIndexOfTerminal(comp, 2, junctions);

                    if (nodeBase != -1 && nodeCollector != -1 && nodeEmitter != -1) {
                        double baseVoltage = (nodeBase >= 0 && nodeBase < solvedVoltages.length) ? solvedVoltages[nodeBase] : 0.0;
                        double collectorVoltage = (nodeCollector >= 0 && nodeCollector < solvedVoltages.length) ? solvedVoltages[nodeCollector] : 0.0;
                        double emitterVoltage = (nodeEmitter >= 0 && nodeEmitter < solvedVoltages.length) ? solvedVoltages[nodeEmitter] : 0.0;

                        double beta = (props != null && props.length > 0) ? props[0] : 25.0;
                        double threshold = (props != null && props.length > 1) ? props[1] : 0.7;
                        double satResistance = (props != null && props.length > 2) ? props[2] : 2.0;
                        if (satResistance <= 0.0) satResistance = 1e-8;

                        double vBE = baseVoltage - emitterVoltage;
                        double vCE = collectorVoltage - emitterVoltage;

                        String mode = "Cutoff";
                        if (vBE >= threshold) {
                            mode = (vCE > 0.2) ? "Active" : "Saturation";
                        }

                        double G_be = 1e-7;
                        double G_ce = 1e-7;
                        double maxConductance = 1.0 / satResistance;

                        if (mode.equals("Saturation")) {
                            G_be = 0.1;
                            G_ce = maxConductance;
                        } else if (mode.equals("Active")) {
                            G_be = 0.1;
                            double calculatedCe = (vBE - threshold) * beta;
                            G_ce = Math.max(1e-7, Math.min(maxConductance, calculatedCe));
                        }

                        if (nodeBase != currentGroundNodeIndex) matrixA[nodeBase][nodeBase] += G_be;
                        if (nodeEmitter != currentGroundNodeIndex) matrixA[nodeEmitter][nodeEmitter] += G_be;
                        if (nodeBase != currentGroundNodeIndex && nodeEmitter != currentGroundNodeIndex) {
                            matrixA[nodeBase][nodeEmitter] -= G_be;
                            matrixA[nodeEmitter][nodeBase] -= G_be;
                        }

                        if (nodeCollector != currentGroundNodeIndex) matrixA[nodeCollector][nodeCollector] += G_ce;
                        if (nodeEmitter != currentGroundNodeIndex) matrixA[nodeEmitter][nodeEmitter] += G_ce;
                        if (nodeCollector != currentGroundNodeIndex && nodeEmitter != currentGroundNodeIndex) {
                            matrixA[nodeCollector][nodeEmitter] -= G_ce;
                            matrixA[nodeEmitter][nodeCollector] -= G_ce;
                        }
                    }
                }
                else if (data.getClassName().equals("Capacitor")) {
                    // Companion model: Geq = C / deltaT in parallel with a current Ieq = Geq *
                    // vLast, where vLast is the voltage stored at the end of the previous tick.
                    // Example: the default 100 uF with deltaT 1 gives Geq 1e-4; with 5 V stored,
                    // Ieq is 5e-4, added at the positive junction and taken from the negative one.
                    // Data that is not CapacitorData uses vLast 0.
                    double capacitanceInMicroFarads = (props != null && props.length > 0) ? props[0] : 100.0;
                    double capacitanceInFarads = capacitanceInMicroFarads * 1e-6;
                    double deltaT = 1.0;
                    double Geq = capacitanceInFarads / deltaT;

                    int negativeNode = getJunctionIndexOfTerminal(comp, 0, junctions);
                    int positiveNode = getJunctionIndexOfTerminal(comp, 1, junctions);

                    if (positiveNode != -1 && negativeNode != -1) {
                        double vLast = 0.0;
                        if (data instanceof ComponentData.CapacitorData capData) {
                            vLast = capData.getLastVoltage();
                        }
                        double Ieq = vLast * Geq;

                        if (positiveNode != currentGroundNodeIndex) matrixA[positiveNode][positiveNode] += Geq;
                        if (negativeNode != currentGroundNodeIndex) matrixA[negativeNode][negativeNode] += Geq;

                        if (positiveNode != currentGroundNodeIndex && negativeNode != currentGroundNodeIndex) {
                            matrixA[positiveNode][negativeNode] -= Geq;
                            matrixA[negativeNode][positiveNode] -= Geq;
                        }

                        if (positiveNode != currentGroundNodeIndex) matrixB[positiveNode] += Ieq;
                        if (negativeNode != currentGroundNodeIndex) matrixB[negativeNode] -= Ieq;
                    }
                }
            }

            // Apply the Ground
            matrixA[currentGroundNodeIndex][currentGroundNodeIndex] = 1.0;
            // With the diagonal set to 1 above and no stamp elsewhere in its row or column, a zero
            // right side pins ground at 0 V.
            matrixB[currentGroundNodeIndex] = 0.0;

            // Solve!
            solvedVoltages = MatrixSolver.SolveMatrix(matrixA, matrixB);
        }

        // Saves each capacitor's final voltage, positive minus negative, for the next tick; an
        // unlinked terminal counts as 0 V.
        for (ShapeNode comp : components) {
            if (comp.getTag() instanceof ComponentData data && data.getClassName().equals("Capacitor")) {
                int negativeNode = getJunctionIndexOfTerminal(comp, 0, junctions);
                int positiveNode = getJunctionIndexOfTerminal(comp, 1, junctions);

                double vPos = (positiveNode >= 0 && positiveNode < solvedVoltages.length) ? solvedVoltages[positiveNode] : 0.0;
                double vNeg = (negativeNode >= 0 && negativeNode < solvedVoltages.length) ? solvedVoltages[negativeNode] : 0.0;

                if (data instanceof ComponentData.CapacitorData capData) {
                    capData.setLastVoltage(vPos - vNeg);
                }
            }
        }

        // id - 1 is the solution index because runSimulation renumbered ids to list positions. All
        // links of a junction get the same label, e.g. 8.996 shows as "9.00 V".
        for (CircuitJunction junction : junctions) {
            double voltageVal = (junction.id - 1 < solvedVoltages.length) ? solvedVoltages[junction.id - 1] : 0.0;
            for (DiagramLink link : junction.connectedLinks) {
                link.setText(String.format("%.2f V", voltageVal));
            }
        }

        // Every component with data gets |V(terminal 0) - V(terminal 1)|, with unlinked terminals
        // read as 0 V; for a transistor these are base and collector.
        for (ShapeNode comp : components) {
            if (comp.getTag() instanceof ComponentData data) {
                int nodeA = getJunctionIndexOfTerminal(comp, 0, junctions);
                int nodeB = getJunctionIndexOfTerminal(comp, 1, junctions);
                double vA = (nodeA >= 0 && nodeA < solvedVoltages.length) ? solvedVoltages[nodeA] : 0.0;
                double vB = (nodeB >= 0 && nodeB < solvedVoltages.length) ? solvedVoltages[nodeB] : 0.0;
                double voltageDrop = Math.abs(vA - vB);
                data.checkActivation(voltageDrop, comp);
            }
        }
    }



    /**
     * Needs runSimulation to have filled currentComponents and currentJunctions. The timer is
     * built only on the first call, so its callback keeps that call's diagram, and later calls
     * restart the same timer. Swing timers fire on the event dispatch thread, and the first tick
     * comes one period after start.
     */
    public static void startSimulationLoop(com.mindfusion.diagramming.Diagram diagram) {
        if (currentJunctions == null || currentComponents == null) {
            System.out.println("Error: Cannot start simulation because components or junctions are null.");
            return;
        }

        // Flip the master switch to ON
        setSimulationRunning(true);

        // Create the timer on first use
        if (simulationTimer == null) {
            // Tell the timer to fire every 1000 milliseconds (1 second)
            simulationTimer = new javax.swing.Timer(1000, e -> {

                // The static fields are read at each firing, so a circuit stored by a later
                // runSimulation is picked up without a new timer.
                if (getSimulationRunning()) {
                    runSimulationTick(currentComponents, currentJunctions, diagram);
                } else {
                    // Simulation was switched off: stop the timer so it stops firing.
                    simulationTimer.stop();
                }

            });
        }

        // Start the timer
        simulationTimer.start();
    }
}
