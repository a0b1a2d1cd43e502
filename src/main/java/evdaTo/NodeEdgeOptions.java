/*
 * Supplies three visual-style calculators: a pass-through edge label, a pass-through node label
 * and a continuous edge line width. Each method first looks in the calculator catalog of
 * Cytoscape's visual mapping manager under a fixed name and reuses what it finds. Otherwise it
 * builds a new calculator with that name but does not add it to the catalog, so a later call
 * builds another unless the caller registers it.
 */
package evdaTo;

import cytoscape.Cytoscape;
import cytoscape.visual.VisualPropertyType;
import cytoscape.visual.calculators.BasicCalculator;
import cytoscape.visual.mappings.BoundaryRangeValues;
import cytoscape.visual.mappings.ContinuousMapping;
import cytoscape.visual.mappings.PassThroughMapping;

public class NodeEdgeOptions {

    /**
     * Returns the calculator used to hide edge labels, creating it if it is not in the catalog
     */
    protected BasicCalculator HSEdge() {
        BasicCalculator gelc = null;
        // The name is matched anywhere in the string form of all edge-label calculators, so one
        // whose name merely contains noEdgeLabel also counts as found.
        if (Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculators(VisualPropertyType.EDGE_LABEL).toString().contains("noEdgeLabel")) {
            gelc = (BasicCalculator) Cytoscape.getVisualMappingManager().
                    getCalculatorCatalog().getCalculator(VisualPropertyType.EDGE_LABEL, "noEdgeLabel");
        } else {
            // The pass-through mapping gets an empty string default and no controlling attribute
            // here.
            PassThroughMapping edgePasMapping = new PassThroughMapping(new String(), (byte) 0);
            gelc = new BasicCalculator("noEdgeLabel", edgePasMapping, VisualPropertyType.EDGE_LABEL);
        }
        return gelc;
    }

    /**
     * Returns the calculator used to hide node labels, creating it if it is not in the catalog
     */
    protected BasicCalculator HSNode() {
        BasicCalculator gnlc = null;
        if (Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculators(VisualPropertyType.NODE_LABEL).toString().contains("noNodeLabel")) {
            gnlc = (BasicCalculator) Cytoscape.getVisualMappingManager().
                    getCalculatorCatalog().getCalculator(VisualPropertyType.NODE_LABEL, "noNodeLabel");
        } else {
            PassThroughMapping PasMapping = new PassThroughMapping(new String(), (byte) 1);
            gnlc = new BasicCalculator("noNodeLabel", PasMapping, VisualPropertyType.NODE_LABEL);
        }
        return gnlc;
    }

    /**
     * Returns the calculator drawing edge width from DG_ConfScoreWidth, creating it if it is not in the catalog
     */
    protected BasicCalculator EWidth() {
        BasicCalculator gewc = null;
        if (Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculators(VisualPropertyType.EDGE_LINE_WIDTH).toString().contains("EWidth")) {
            gewc = (BasicCalculator) Cytoscape.getVisualMappingManager().
                    getCalculatorCatalog().getCalculator(VisualPropertyType.EDGE_LINE_WIDTH, "EWidth");
        } else {
            // Maps DG_ConfScoreWidth to line width: 1 or less gives 1, 5 or more gives 10, and
            // values in between are interpolated linearly, so 3 gives 5.5; the default width is 1.
            ContinuousMapping contMapping = new ContinuousMapping(new Double(1), (byte) 0);
            contMapping.setControllingAttributeName("DG_ConfScoreWidth", Cytoscape.getCurrentNetwork(), true);
            BoundaryRangeValues value = new BoundaryRangeValues();
            value.lesserValue = new Double(1);
            value.equalValue = new Double(1);
            value.greaterValue = new Double(1);
            contMapping.addPoint(1, value);
            value = new BoundaryRangeValues();
            value.lesserValue = new Double(10);
            value.equalValue = new Double(10);
            value.greaterValue = new Double(10);
            contMapping.addPoint(5, value);
            gewc = new BasicCalculator("EWidth", contMapping, VisualPropertyType.EDGE_LINE_WIDTH);
        }
        return gewc;
    }
}
