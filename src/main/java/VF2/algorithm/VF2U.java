package VF2.algorithm;

import VF2.graph.Edge;
import VF2.graph.Graph;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * VF2 state-space search for every match of a query inside a graph. A match maps the query's
 * nodes to distinct graph nodes of the same label, and each query edge to a graph edge of the same
 * label and direction between their images; the graph may hold more edges than that.
 */
public class VF2U {
    private Graph graph;
    private Graph query;
    private int[][] graphEdges; //每条边 {源点下标, 终点下标, 边标签}
    private int[][] queryEdges;
    private int[] core1; //查询图节点 -> 数据图节点下标，未匹配为 -1
    private int[] core2; //数据图节点 -> 查询图节点下标，未匹配为 -1
    private ArrayList<int[]> stateSet;

    /**
     * Returns one int[] per match: for each node of query.nodes in order, the index in graph.nodes
     * of the node it maps to. The list is empty when there is no match.
     */
    public ArrayList<int[]> matchGraphSetWithQuery(Graph graph, Graph query) {
        this.graph = graph;
        this.query = query;
        graphEdges = edgeIndexes(graph);
        queryEdges = edgeIndexes(query);
        core1 = new int[query.nodes.size()];
        core2 = new int[graph.nodes.size()];
        Arrays.fill(core1, -1);
        Arrays.fill(core2, -1);
        stateSet = new ArrayList<>();
        match(0);
        return stateSet;
    }

    private void match(int depth) {
        if (depth == core1.length) {
            stateSet.add(core1.clone());
            return;
        }
        // 候选对：先取已匹配节点的出边邻居，再取入边邻居，都没有时取所有未匹配节点
        for (int direction = 0; direction < 3; direction++) {
            boolean[] queryTerminal = terminal(queryEdges, core1, direction);
            int n = 0;
            while (n < core1.length && !queryTerminal[n]) {
                n++;
            }
            if (n == core1.length) {
                continue;
            }
            boolean[] graphTerminal = terminal(graphEdges, core2, direction);
            for (int m = 0; m < core2.length; m++) {
                if (graphTerminal[m] && isFeasible(n, m)) {
                    core1[n] = m;
                    core2[m] = n;
                    match(depth + 1);
                    core1[n] = -1; //回溯
                    core2[m] = -1;
                }
            }
            return;
        }
    }

    // direction 0: unmapped targets of edges from mapped nodes; 1: unmapped sources of edges into
    // mapped nodes; 2: every unmapped node.
    private static boolean[] terminal(int[][] edges, int[] core, int direction) {
        boolean[] set = new boolean[core.length];
        for (int i = 0; i < core.length; i++) {
            set[i] = direction == 2 && core[i] == -1;
        }
        for (int[] edge : edges) {
            if (direction == 0 && core[edge[0]] != -1 && core[edge[1]] == -1) {
                set[edge[1]] = true;
            }
            if (direction == 1 && core[edge[1]] != -1 && core[edge[0]] == -1) {
                set[edge[0]] = true;
            }
        }
        return set;
    }

    // Query node n may map to graph node m when the labels agree and every query edge between n
    // and a mapped node (or n itself) has a graph edge of the same label and direction.
    private boolean isFeasible(int n, int m) {
        if (query.nodes.get(n).label != graph.nodes.get(m).label) {
            return false;
        }
        for (int[] edge : queryEdges) {
            if (edge[0] != n && edge[1] != n) {
                continue;
            }
            int source = edge[0] == n ? m : core1[edge[0]];
            int target = edge[1] == n ? m : core1[edge[1]];
            if (source == -1 || target == -1) {
                continue;
            }
            boolean found = false;
            for (int[] graphEdge : graphEdges) {
                if (graphEdge[0] == source && graphEdge[1] == target && graphEdge[2] == edge[2]) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private static int[][] edgeIndexes(Graph g) {
        int[][] edges = new int[g.edges.size()][];
        for (int k = 0; k < edges.length; k++) {
            Edge edge = g.edges.get(k);
            edges[k] = new int[]{g.nodes.indexOf(edge.source), g.nodes.indexOf(edge.target), edge.label};
        }
        return edges;
    }
}
