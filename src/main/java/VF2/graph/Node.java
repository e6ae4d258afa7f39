package VF2.graph;

public class Node {
    public int id;
    public int label;

    public Node(int id, int label) {
        this.id = id;
        this.label = label;
    }

    // Same id and same label: the loaders reuse the Node made for an earlier line.
    public boolean is_Same(Node node) {
        return id == node.id && label == node.label;
    }
}
