/*
 * Loads each pattern graph from the queryGraph folder and writes a copy in which every entity and
 * relation label carries its text from the two id-map files. loadGraphSetFromFile parses each line
 * as one labelled edge and reuses Node objects it has already seen. realMeaningOut then builds
 * both maps once and writes one meaningPattern file per graph, numbered by the graph's position in
 * the list.
 */
import VF2.graph.Edge;
import VF2.graph.Graph;
import VF2.graph.Node;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;

public class MeaningOut {
    public static void main(String args[]) throws IOException{
        ArrayList<Graph> patternSet = new ArrayList<>();

        /*读取所有的模式图*/
        int fileCount = 0;
        File d=new File("test/process_1_producer/queryGraph");//模式图所在文件夹
        File []list=d.listFiles();
        // Only regular files are counted, and the count then drives the names purePattern0.txt
        // upward, so the folder must hold an unbroken run of those names and no other files.
        for (int i = 0; i < list.length; i++) {
            if (list[i].isFile()) {
                fileCount++;
            }
        }
        System.out.println("文件个数："+fileCount);

        for(int i=0;i<fileCount;i++){
            String filePath="test/process_1_producer/queryGraph/purePattern"+i+".txt";
            String name="queryGraph"+i;
            patternSet.add(loadGraphSetFromFile(filePath,name));
        }

        for(Graph graph:patternSet){
            System.out.println(graph.name);
        }

        realMeaningOut(patternSet);

    }

    /**
     * Reads one edge per line in the form (id:label)-[edgeLabel]->(id:label), with an optional
     * trailing comma, and reuses a node already in list when is_Same reports a match, so every
     * edge links nodes the graph already holds.
     */
    private static Graph loadGraphSetFromFile(String inPath,String name)throws IOException {
        Graph graph=new Graph(name);

        ArrayList<Node> list = new ArrayList<>();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(inPath)));
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            // For "(1:5)-[7]->(2:9)," the splits give part11[1]="1", part1[1]="5", part2[0]="7",
            // id="2" and, after cutting at ")", type="9"; the trailing comma falls into the
            // discarded piece.
            String[] part = line.split("\\)-\\[");
            String[] part1 = part[0].split(":");
            String[] part11 = part1[0].split("\\(");
            String[] part2 = part[1].split("]->\\(");
            String[] part21 = part2[1].split(":");

            String id = part21[0];
            String type = part21[1].split("\\)")[0];

            Node node1 = new Node(Integer.valueOf(part11[1]), Integer.valueOf(part1[1]));
            Node node2 = new Node(Integer.valueOf(id), Integer.valueOf(type));

            Boolean node1_new = true;
            // When both ends match, as in a self-loop, the end node is the start node object
            // itself, so at most one node is added for the line.
            Boolean node2_new = !node2.is_Same(node1);

            Node startNode = node1;
            Node endNode = node2_new ? node2 : node1;
            int edgeLabel = Integer.valueOf(part2[0]);

            // Swapping each end for the stored instance means the edge refers to nodes already
            // added, not to the fresh copies built from this line.
            for(Node node:list){
                if(node.is_Same(startNode)){
                    startNode = node;
                    node1_new = false;
                }
                if(node.is_Same(endNode)){
                    endNode = node;
                    node2_new = false;
                }
            }
            if(node1_new){
                list.add(node1);
                graph.addNode(node1);
            }
            if(node2_new){
                list.add(node2);
                graph.addNode(node2);
            }

            graph.addEdge(startNode,endNode,edgeLabel);

        }
        bufferedReader.close();

        System.out.println("该图节点个数  "+graph.nodes.size()+"\n"+"该图边的个数  "+graph.edges.size());
        return graph;
    }

    private static void realMeaningOut(ArrayList<Graph> patternSet)throws IOException{
        BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(new FileInputStream("resource/entityId_map.txt")));
        BufferedReader bufferedReader1=new BufferedReader(new InputStreamReader(new FileInputStream("resource/relationId_map.txt")));
        HashMap<String, String> entityMap=new HashMap<>();
        HashMap<String, String> edgeMap=new HashMap<>();
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            // Each map line is a tab-separated id and text; only the first two columns are used,
            // and a later line with the same id replaces the earlier one.
            String[]strings=line.split("\t");
            entityMap.put(strings[0],strings[1]);//提前把id映射存在hashmap里
        }
        while ((line = bufferedReader1.readLine()) != null) {
            String[]strings=line.split("\t");
            edgeMap.put(strings[0],strings[1]);
        }
        bufferedReader.close();
        bufferedReader1.close();
        for(int i=0;i<patternSet.size();i++) {
            String filePath="test/process_1_producer/realMeaning/meaningPattern"+i+".txt";
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath)));
            for (int j = 0; j < patternSet.get(i).edges.size(); j++) {
                Edge edge = patternSet.get(i).edges.get(j);
                // A label missing from its map is written as null, since HashMap.get returns null
                // and string concatenation prints it that way.
                String str = "(" + edge.source.id + ":" + edge.source.label + "\'" + entityMap.get(edge.source.label + "") +
                        "')-[" + edge.label + "\'" + edgeMap.get(edge.label + "") + "']->(" + edge.target.id + ":" +
                        edge.target.label + "\'" + entityMap.get(edge.target.label + "") + "')";
                if (j != patternSet.get(i).edges.size() - 1) {
                    str += ",";
                }
                bufferedWriter.write(str + "\n");
            }
            bufferedWriter.close();
        }

    }
}
