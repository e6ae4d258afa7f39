/*
 * Directed labelled edge; VF2U turns its source and target into node-list indexes.
 */
package VF2.graph;

public class Edge {
    public Node source;
    public Node target;
    public int label;

    public Edge(Node source, Node target, int label) {
        this.source = source;
        this.target = target;
        this.label = label;
    }
}
