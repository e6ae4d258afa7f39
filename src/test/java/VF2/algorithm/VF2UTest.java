package VF2.algorithm;

import VF2.graph.Graph;
import VF2.graph.Node;
import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VF2UTest {
    private static Node node(Graph g, int id, int label) {
        for (Node node : g.nodes) {
            if (node.id == id) {
                return node;
            }
        }
        Node node = new Node(id, label);
        g.addNode(node);
        return node;
    }

    // Each row is {source id, source label, edge label, target id, target label}.
    private static Graph graph(int[]... edges) {
        Graph g = new Graph("g");
        for (int[] e : edges) {
            g.addEdge(node(g, e[0], e[1]), node(g, e[3], e[4]), e[2]);
        }
        return g;
    }

    @Test
    public void matchRules() {
        VF2U vf2u = new VF2U();
        Graph edge = graph(new int[]{1, 1, 1, 2, 2});
        assertArrayEquals(new int[]{0, 1}, vf2u.matchGraphSetWithQuery(graph(new int[]{1, 1, 1, 2, 2}), edge).get(0));
        // node label, edge label and direction each rule the match out
        assertTrue(vf2u.matchGraphSetWithQuery(graph(new int[]{1, 1, 1, 2, 3}), edge).isEmpty());
        assertTrue(vf2u.matchGraphSetWithQuery(graph(new int[]{1, 1, 2, 2, 2}), edge).isEmpty());
        assertTrue(vf2u.matchGraphSetWithQuery(graph(new int[]{2, 2, 1, 1, 1}), edge).isEmpty());

        // two label-1 nodes into one label-2 node: every match is returned
        Graph twoSources = graph(new int[]{1, 1, 1, 2, 2}, new int[]{3, 1, 1, 2, 2});
        ArrayList<int[]> all = vf2u.matchGraphSetWithQuery(twoSources, twoSources);
        assertEquals(2, all.size());
        assertArrayEquals(new int[]{0, 1, 2}, all.get(0));
        assertArrayEquals(new int[]{2, 1, 0}, all.get(1));
        // the two query nodes of label 1 cannot share the graph's one label-1 node
        assertTrue(vf2u.matchGraphSetWithQuery(graph(new int[]{1, 1, 1, 2, 2}, new int[]{3, 3, 5, 4, 3}), twoSources).isEmpty());
        // a query larger than the graph: two separate edges cannot both start at its one label-1 node
        Graph twoEdges = graph(new int[]{1, 1, 1, 2, 2}, new int[]{3, 1, 1, 4, 2});
        assertTrue(vf2u.matchGraphSetWithQuery(graph(new int[]{1, 1, 1, 2, 2}, new int[]{1, 1, 1, 3, 2}), twoEdges).isEmpty());
    }
}
