/*
 * Picks or builds the Cytoscape calculator that colours nodes or edges by which input graph they
 * belong to, driven by three flags. union handles node fill colour and edgeUnion handles edge
 * colour, and both follow the same decision table over g1, g2 and is. Each flag combination has
 * its own calculator name. A calculator already in the Cytoscape calculator catalog under that
 * name is returned unchanged. Otherwise a discrete mapping is built on the DG_graphNode or
 * DG_graphEdge attribute of the current network, where the values first, second and both pick the
 * colour.
 */
package evdaTo;

import cytoscape.Cytoscape;
import cytoscape.visual.VisualPropertyType;
import cytoscape.visual.calculators.BasicCalculator;
import cytoscape.visual.mappings.DiscreteMapping;

import java.awt.Color;

/**
 * This class assists in the creation of the required visual mappings
 * for the union options.
 *
 */

public class UnionOptions {

	/**
	 * Returns the node fill calculator for a flag combination. g1 highlights nodes marked first or
	 * both, g2 highlights second or both, and is highlights only both; pairs of flags combine
	 * these and use pink for both. When g1 and g2 are set together, is is ignored. With all three
	 * false, the catalog's NColour calculator is returned.
	 */
	protected BasicCalculator union(boolean g1, boolean g2, boolean is) {
		DiscreteMapping N_colMapping;
		BasicCalculator N_colCalculator;

		//g1
		if (g1 == true && g2 == false && is == false) {
			

			// Yellow is the mapping's default, so a node whose DG_graphNode is missing or holds
			// any value other than first, second or both is drawn yellow. The mapping is built
			// before the lookup, even when a catalog hit leaves it unused.
			N_colMapping = new DiscreteMapping(Color.yellow, (byte) 1);
			// Existence is tested by searching the string form of the catalog's node fill
			// calculators for the name. g1Colour is not a substring of any other name used here.
			if(Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculators(VisualPropertyType.NODE_FILL_COLOR).toString().contains("g1Colour")) {
				 N_colCalculator=(BasicCalculator) Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculator(VisualPropertyType.NODE_FILL_COLOR, "g1Colour");
				 return N_colCalculator;
			}else{
				// Binds the mapping to DG_graphNode on the network that is current when the
				// calculator is first built; the reuse path above skips this step.
				N_colMapping.setControllingAttributeName("DG_graphNode", Cytoscape.getCurrentNetwork(), false);		
				// Example: with only g1 set, a node marked first or both is cyan and a node marked
				// second is light gray, so the second graph's own nodes recede.
				N_colMapping.putMapValue("first", Color.cyan);
				N_colMapping.putMapValue("both", Color.cyan);
				N_colMapping.putMapValue("second", Color.lightGray);
				// The new calculator is only returned, not added to the catalog here, so a later
				// call finds it by name only if the caller registers it.
				N_colCalculator = new BasicCalculator("g1Colour", N_colMapping, VisualPropertyType.NODE_FILL_COLOR);
				return N_colCalculator;
			}
			
		}else if (g1 == false && g2 == true && is == false) {
			//g2		
			
			N_colMapping = new DiscreteMapping(Color.yellow, (byte) 1);
			if(Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculators(VisualPropertyType.NODE_FILL_COLOR).toString().contains("g2Colour")) {
				 N_colCalculator=(BasicCalculator) Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculator(VisualPropertyType.NODE_FILL_COLOR, "g2Colour");
				 return N_colCalculator;
			}else{
				N_colMapping.setControllingAttributeName("DG_graphNode", Cytoscape.getCurrentNetwork(), false);		
				N_colMapping.putMapValue("second", Color.cyan);
				N_colMapping.putMapValue("both", Color.cyan);
				N_colMapping.putMapValue("first", Color.lightGray);
				N_colCalculator = new BasicCalculator("g2Colour", N_colMapping, VisualPropertyType.NODE_FILL_COLOR);
				return N_colCalculator;
			}
			
		}else if (g1 == false && g2 == false && is == true) {
			//is

			
			N_colMapping = new DiscreteMapping(Color.yellow, (byte) 1);
			// This branch and the g2-plus-is branch test existence with a direct getCalculator
			// lookup compared to null instead of the string search.
			if(Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculator(VisualPropertyType.NODE_FILL_COLOR, "isColour") != null) {
				 N_colCalculator=(BasicCalculator) Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculator(VisualPropertyType.NODE_FILL_COLOR, "isColour");
				 return N_colCalculator;
			}else{
				N_colMapping.setControllingAttributeName("DG_graphNode", Cytoscape.getCurrentNetwork(), false);		
				// For is alone, only nodes present in both graphs are cyan; nodes marked first or
				// second are both light gray.
				N_colMapping.putMapValue("second", Color.lightGray);
				N_colMapping.putMapValue("both", Color.cyan);
				N_colMapping.putMapValue("first", Color.lightGray);
				N_colCalculator = new BasicCalculator("isColour", N_colMapping, VisualPropertyType.NODE_FILL_COLOR);
				return N_colCalculator;
			}
			
			
		}else if ((g1 == true && g2 == true && is == false) || (g1 == true && g2 == true && is == true)) {
			//g1g2, with or without is
			N_colMapping = new DiscreteMapping(Color.yellow, (byte) 1);
			// Covers g1 and g2 with is either true or false, so is changes nothing here and both
			// cases share the g1g2isColour calculator.
			if(Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculators(VisualPropertyType.NODE_FILL_COLOR).toString().contains("g1g2isColour")) {
				 N_colCalculator=(BasicCalculator) Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculator(VisualPropertyType.NODE_FILL_COLOR, "g1g2isColour");
				 return N_colCalculator;
			}else{
				N_colMapping.setControllingAttributeName("DG_graphNode", Cytoscape.getCurrentNetwork(), false);		
				// The teal colour keeps second-graph nodes distinct from the cyan first-graph
				// nodes, with pink for nodes in both.
				N_colMapping.putMapValue("second", new Color(0,153,153));
				N_colMapping.putMapValue("both", Color.pink);
				N_colMapping.putMapValue("first", Color.cyan);
				N_colCalculator = new BasicCalculator("g1g2isColour", N_colMapping, VisualPropertyType.NODE_FILL_COLOR);
				return N_colCalculator;
			}

		}else if (g1 == true && g2 == false && is == true) {
			//g1Is
			N_colMapping = new DiscreteMapping(Color.yellow, (byte) 1);
			if(Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculators(VisualPropertyType.NODE_FILL_COLOR).toString().contains("g1isColour")) {
				 N_colCalculator=(BasicCalculator) Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculator(VisualPropertyType.NODE_FILL_COLOR, "g1isColour");
				 return N_colCalculator;
			}else{
				N_colMapping.setControllingAttributeName("DG_graphNode", Cytoscape.getCurrentNetwork(), false);		
				// With g1 and is: first-graph nodes are cyan, shared nodes pink, and nodes only in
				// the second graph light gray.
				N_colMapping.putMapValue("second", Color.lightGray);
				N_colMapping.putMapValue("both", Color.pink);
				N_colMapping.putMapValue("first", Color.cyan);
				N_colCalculator = new BasicCalculator("g1isColour", N_colMapping, VisualPropertyType.NODE_FILL_COLOR);
				return N_colCalculator;
			}

		}else if (g1 == false && g2 == true && is == true) {
			//g2Is
			N_colMapping = new DiscreteMapping(Color.yellow, (byte) 1);
			if(Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculator(VisualPropertyType.NODE_FILL_COLOR, "g2isColour") != null) {
				 N_colCalculator=(BasicCalculator) Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculator(VisualPropertyType.NODE_FILL_COLOR, "g2isColour");
				 return N_colCalculator;
			}else{
				N_colMapping.setControllingAttributeName("DG_graphNode", Cytoscape.getCurrentNetwork(), false);		
				// Mirrors the g1-plus-is colouring with first and second swapped.
				N_colMapping.putMapValue("second", Color.cyan);
				N_colMapping.putMapValue("both", Color.pink);
				N_colMapping.putMapValue("first", Color.lightGray);
				N_colCalculator = new BasicCalculator("g2isColour", N_colMapping, VisualPropertyType.NODE_FILL_COLOR);
				return N_colCalculator;
			}

		}else {
			
			 // Reached only when all three flags are false, since the branches above cover the
			 // other seven combinations. No mapping is built, and the result is null if NColour is
			 // not in the catalog.
			 return (BasicCalculator) Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculator(VisualPropertyType.NODE_FILL_COLOR, "NColour");
		}
	}
	
	
/**
 * Edge counterpart of union: it uses the same flag table and colours, applied to EDGE_COLOR
 * through DG_graphEdge, with calculator names that carry an extra E so they differ from the node
 * names. DiscreteMapping gets byte 0 here where union passes 1.
 */
protected BasicCalculator edgeUnion(boolean g1, boolean g2, boolean is) {
		
		DiscreteMapping E_colMapping;
		BasicCalculator E_colCalculator;
		
		if (g1 == true && g2 == false && is == false) {
			//g1
			E_colMapping = new DiscreteMapping(Color.yellow, (byte) 0);
			// This is a substring search over the edge colour calculators. None of the edge names
			// used in this method contains another.
			if(Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculators(VisualPropertyType.EDGE_COLOR).toString().contains("g1EColour")) {
				 E_colCalculator=(BasicCalculator) Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculator(VisualPropertyType.EDGE_COLOR, "g1EColour");
				 return E_colCalculator;
			}else{
				// Edges read DG_graphEdge, so edges are coloured from their own first, second and
				// both markings, independently of the nodes.
				E_colMapping.setControllingAttributeName("DG_graphEdge", Cytoscape.getCurrentNetwork(), false);		
				E_colMapping.putMapValue("first", Color.cyan);
				E_colMapping.putMapValue("both", Color.cyan);
				E_colMapping.putMapValue("second", Color.lightGray);
				E_colCalculator = new BasicCalculator("g1EColour", E_colMapping, VisualPropertyType.EDGE_COLOR);
				return E_colCalculator;
			}
			
		}else if (g1 == false && g2 == true && is == false) {
			//g2
			E_colMapping = new DiscreteMapping(Color.yellow, (byte) 0);
			if(Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculators(VisualPropertyType.EDGE_COLOR).toString().contains("g2EColour")) {
				 E_colCalculator=(BasicCalculator) Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculator(VisualPropertyType.EDGE_COLOR, "g2EColour");
				 return E_colCalculator;
			}else{
				E_colMapping.setControllingAttributeName("DG_graphEdge", Cytoscape.getCurrentNetwork(), false);		
				E_colMapping.putMapValue("second", Color.cyan);
				E_colMapping.putMapValue("both", Color.cyan);
				E_colMapping.putMapValue("first", Color.lightGray);
				E_colCalculator = new BasicCalculator("g2EColour", E_colMapping, VisualPropertyType.EDGE_COLOR);
				return E_colCalculator;
			}
			
		}else if (g1 == false && g2 == false && is == true) {
			//is
			E_colMapping = new DiscreteMapping(Color.yellow, (byte) 0);
			// As in union, the is and g2-plus-is branches check getCalculator against null instead
			// of using the substring search.
			if(Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculator(VisualPropertyType.EDGE_COLOR, "isEColour") != null) {
				 E_colCalculator=(BasicCalculator) Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculator(VisualPropertyType.EDGE_COLOR, "isEColour");
				 return E_colCalculator;
			}else{
				E_colMapping.setControllingAttributeName("DG_graphEdge", Cytoscape.getCurrentNetwork(), false);		
				E_colMapping.putMapValue("second", Color.lightGray);
				E_colMapping.putMapValue("both", Color.cyan);
				E_colMapping.putMapValue("first", Color.lightGray);
				E_colCalculator = new BasicCalculator("isEColour", E_colMapping, VisualPropertyType.EDGE_COLOR);
				return E_colCalculator;
			}
			
		}else if ((g1 == true && g2 == true && is == false) || (g1 == true && g2 == true && is == true)) {
			//g1g2, with or without is
			E_colMapping = new DiscreteMapping(Color.yellow, (byte) 0);
			if(Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculators(VisualPropertyType.EDGE_COLOR).toString().contains("g1g2isEColour")) {
				 E_colCalculator=(BasicCalculator) Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculator(VisualPropertyType.EDGE_COLOR, "g1g2isEColour");
				 return E_colCalculator;
			}else{			
				E_colMapping.setControllingAttributeName("DG_graphEdge", Cytoscape.getCurrentNetwork(), false);		
				// Uses the same teal, pink and cyan as the node case, so edges match the nodes of
				// the same graph.
				E_colMapping.putMapValue("second", new Color(0,153,153));
				E_colMapping.putMapValue("both", Color.pink);
				E_colMapping.putMapValue("first", Color.cyan);
				E_colCalculator = new BasicCalculator("g1g2isEColour", E_colMapping, VisualPropertyType.EDGE_COLOR);
				return E_colCalculator;
			}

		}else if (g1 == true && g2 == false && is == true) {
			//g1Is
			E_colMapping = new DiscreteMapping(Color.yellow, (byte) 0);
			if(Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculators(VisualPropertyType.EDGE_COLOR).toString().contains("g1isEColour")) {
				 E_colCalculator=(BasicCalculator) Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculator(VisualPropertyType.EDGE_COLOR, "g1isEColour");
				 return E_colCalculator;
			}else{
				E_colMapping.setControllingAttributeName("DG_graphEdge", Cytoscape.getCurrentNetwork(), false);		
				E_colMapping.putMapValue("second", Color.lightGray);
				E_colMapping.putMapValue("both", Color.pink);
				E_colMapping.putMapValue("first", Color.cyan);
				E_colCalculator = new BasicCalculator("g1isEColour", E_colMapping, VisualPropertyType.EDGE_COLOR);
				return E_colCalculator;
			}

		}else if (g1 == false && g2 == true && is == true) {
			//g2Is
			E_colMapping = new DiscreteMapping(Color.yellow, (byte) 0);
			if(Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculator(VisualPropertyType.EDGE_COLOR, "g2isEColour") != null) {
				 E_colCalculator=(BasicCalculator) Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculator(VisualPropertyType.EDGE_COLOR, "g2isEColour");
				 return E_colCalculator;
			}else{
				E_colMapping.setControllingAttributeName("DG_graphEdge", Cytoscape.getCurrentNetwork(), false);		
				E_colMapping.putMapValue("second", Color.cyan);
				E_colMapping.putMapValue("both", Color.pink);
				E_colMapping.putMapValue("first", Color.lightGray);
				E_colCalculator = new BasicCalculator("g2isEColour", E_colMapping, VisualPropertyType.EDGE_COLOR);
				return E_colCalculator;
			}

		}else {

			 // When all flags are false, returns EColour from the catalog unchanged, or null if no
			 // such calculator exists.
			 return (BasicCalculator) Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculator(VisualPropertyType.EDGE_COLOR, "EColour");
		}
		

	}
	
}
