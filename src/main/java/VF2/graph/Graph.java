/*
 * Named graph keeping nodes and edges in insertion order; addEdge leaves endpoints to addNode, and
 * VF2U finds each endpoint by its position in nodes.
 */
package VF2.graph;

import java.util.ArrayList;

public class Graph {
    public String name;
    public ArrayList<Node> nodes = new ArrayList<>(); //按加入顺序
    public ArrayList<Edge> edges = new ArrayList<>(); //按加入顺序，写回时保持文件中的边序

    public Graph(String name) {
        this.name = name;
    }

    public void addNode(Node node) {
        nodes.add(node);
    }

    public void addEdge(Node source, Node target, int label) {
        edges.add(new Edge(source, target, label));
    }
}
