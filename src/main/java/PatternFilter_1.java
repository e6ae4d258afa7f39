/*
 * Removes redundant patterns from the query graphs and writes the survivors for later stages. The
 * graphs are loaded and ordered by edge count from largest to smallest, then compared pairwise
 * with VF2U. A pattern is dropped when matching a later pattern against it yields any state, and a
 * later pattern is flagged when the reverse match does. Survivors are written in their sorted
 * order, in the same edge-line text the loader reads, to purePattern1 and purePattern2, and
 * realMeaningOut adds a labelled copy of each.
 */
import VF2.algorithm.VF2U;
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

public class PatternFilter_1 {
    public static void main(String args[]) throws IOException {
        ArrayList<Graph> patternSet = new ArrayList<>();
        ArrayList<Graph> purePatterns = new ArrayList<>();

        int fileCount = 0;
        File d=new File("test/process_1_producer/queryGraph");//模式图所在文件夹
        File []list=d.listFiles();
        for (int i = 0; i < list.length; i++) {
            if (list[i].isFile()) {
                fileCount++;
            }
        }
        System.out.println("文件个数："+fileCount);

        // Relies on the counted files being named purePattern0.txt upward with no gaps.
        for(int i=0;i<fileCount;i++){
            String filePath="test/process_1_producer/queryGraph/purePattern"+i+".txt";
            String name="queryGraph"+i;
            patternSet.add(loadGraphSetFromFile(filePath,name));
        }

        for(Graph graph:patternSet){
            System.out.println(graph.name);
        }

        // Column k pairs an edge count with the graph's original list index, so sorting the counts
        // carries the indices along and the list can be rebuilt in the new order.
        int[][] patterns_length = new int[2][patternSet.size()]; //0行记录图大小，1行记录图在patternSet中下标
        for(int i=0;i<patternSet.size();i++){
            patterns_length[0][i] = (patternSet.get(i).edges.size());
            patterns_length[1][i] = i;
        }
        //按边数从大到小插入排序
        for(int i=1;i<patterns_length[0].length;i++){
            int temp = patterns_length[0][i];
            int temp_index = patterns_length[1][i];
            int j;
            // The strict > builds a descending order and keeps equal counts in input order. For
            // counts [3,5,4] the index row ends as [1,2,0], giving sizes 5, 4, 3.
            for(j=i; j>0 && temp > patterns_length[0][j-1]; j--){
                patterns_length[0][j] = patterns_length[0][j-1];
                patterns_length[1][j] = patterns_length[1][j-1];
            }
            // When nothing shifted, the element is already in place and the write-back is skipped.
            if(j!=i){
                patterns_length[0][j] = temp;
                patterns_length[1][j] = temp_index;
            }
        }
        ArrayList<Graph> temp_list = new ArrayList<>();
        for(int index:patterns_length[1]){
            temp_list.add(patternSet.get(index));
        }
        patternSet = temp_list;

        // Boolean array slots start as null, so each one is set to false before the loop compares
        // them.
        Boolean[] isRedundant = new Boolean[patternSet.size()]; //标记是否被确认为了冗余
        for (int i = 0; i < patternSet.size(); i++) {
            isRedundant[i] = false;
        }

        for(int i=0;i<patternSet.size();i++){
            if(isRedundant[i]!=true){ //已被标记为冗余的图不再和其他图比较
                // The last pattern has no later one to compare with, so it is kept unless an
                // earlier pattern already flagged it.
                if(i!=patternSet.size()-1){
                    for(int j=i+1;j<patternSet.size();j++){
                        //对其余每个模式进行遍历，检测是否冗余
                        VF2U vf2u = new VF2U();
                        // Both directions are computed before either is tested: stateSet1 passes
                        // the later pattern j first and the current pattern i second, and
                        // stateSet2 passes them the other way round. A non-empty result in either
                        // direction decides which pattern is marked.
                        ArrayList<int[]> stateSet1 = vf2u.matchGraphSetWithQuery(patternSet.get(j), patternSet.get(i));
                        ArrayList<int[]> stateSet2 = vf2u.matchGraphSetWithQuery(patternSet.get(i), patternSet.get(j));
                        if(!stateSet1.isEmpty()){
                            System.out.println("当前模式"+patternSet.get(i).name+" 是 模式"+patternSet.get(j).name+" 的冗余\n");
                            isRedundant[i] = true; // 标记被确认为了冗余
                            break;//break，因为当前大图已被确认为冗余，不需要再追求和其他图比较了
                        }
                        // Flagging j lets the outer loop skip it later without running any match,
                        // while the inner loop goes on testing i against the remaining patterns.
                        if(!stateSet2.isEmpty()){
                            System.out.println("索引大的模式"+patternSet.get(j).name+" 是 模式"+patternSet.get(i).name+" 的冗余\n");
                            isRedundant[j] = true;  //标记该小图被确认为了冗余,下面判断该模式是否为冗余时就可以直接给当前模式视作冗余，得以跳过检查
                        }
                    }
                }
                // A pattern reaches purePatterns only if no later pattern matched it and no
                // earlier one flagged it, so output numbering follows the sorted order, not the
                // input file numbers.
                if(isRedundant[i]!=true){
                    purePatterns.add(patternSet.get(i));//如果找了一圈都没发现冗余的，那么当前模式就是“纯净”模式，视作无冗余
                }
            }
            else{
                System.out.println("模式"+patternSet.get(i).name+" 已判冗余,无法进行匹配\n");
            }
        }
        System.out.println("第一次筛选后的模式个数 "+purePatterns.size());

        for(int i=0;i<purePatterns.size();i++){
            /*******输出一份给查询模块*******/
            String filePath="test/process_1_producer/purePattern1/purePattern"+i+".txt";
            BufferedWriter bufferedWriter=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath)));
            /*******输出一份给后期统一输出*******/
            String filePath1="test/process_1_producer/purePattern2/purePattern"+i+".txt";
            BufferedWriter bufferedWriter1=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath1)));
            for(int j=0;j<purePatterns.get(i).edges.size();j++){
                Edge edge = purePatterns.get(i).edges.get(j);
                // Edges are written in the same text form the loader parses, with a comma after
                // every edge but the last, so the next stage can read these files directly.
                String str="("+edge.source.id+":"+edge.source.label+")-["+edge.label+"]->("+edge.target.id+":"+edge.target.label+")";

                if(j!=purePatterns.get(i).edges.size()-1)   str+=",";
                bufferedWriter.write(str+"\n");
                bufferedWriter1.write(str+"\n");
            }

            bufferedWriter.close();
            bufferedWriter1.close();
        }

        realMeaningOut(purePatterns);

    }
    /**
     * Same parser as in MeaningOut: one edge per line, and a node already in list that is_Same
     * reports as matching is reused instead of the new copy.
     */
    private static Graph loadGraphSetFromFile(String inPath,String name)throws IOException {
        Graph graph=new Graph(name);

        ArrayList<Node> list = new ArrayList<>();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(inPath)));
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            // "(1:5)-[7]->(2:9)," yields start 1:5, edge label 7 and end 2:9; the trailing comma
            // is cut off with the closing parenthesis.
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
            Boolean node2_new = !node2.is_Same(node1);

            Node startNode = node1;
            Node endNode = node2_new ? node2 : node1;
            int edgeLabel = Integer.valueOf(part2[0]);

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

    /**
     * Every regular file in realMeaning is deleted first, so files left by an earlier run with
     * more survivors do not remain beside the new ones. A missing folder makes listFiles return
     * null, and the deletion is then skipped.
     */
    private static void realMeaningOut(ArrayList<Graph> purePatterns)throws IOException{
        File d1 = new File("test/process_1_producer/realMeaning");
        File[] files = d1.listFiles();
        if(files!=null){
            for(int i=0;i<files.length;i++){
                if(files[i].isFile()){
                    files[i].delete();
                }
            }
        }
        BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(new FileInputStream("resource/entityId_map.txt")));
        BufferedReader bufferedReader1=new BufferedReader(new InputStreamReader(new FileInputStream("resource/relationId_map.txt")));
        HashMap<String, String> entityMap=new HashMap<>();
        HashMap<String, String> edgeMap=new HashMap<>();
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            String[]strings=line.split("\t");
            entityMap.put(strings[0],strings[1]);//提前把id映射存在hashmap里
        }
        while ((line = bufferedReader1.readLine()) != null) {
            String[]strings=line.split("\t");
            edgeMap.put(strings[0],strings[1]);
        }
        bufferedReader.close();
        bufferedReader1.close();
        for(int i=0;i<purePatterns.size();i++) {
            String filePath="test/process_1_producer/realMeaning/meaningPattern"+i+".txt";
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath)));
            for (int j = 0; j < purePatterns.get(i).edges.size(); j++) {
                Edge edge = purePatterns.get(i).edges.get(j);
                // Each end becomes id:label'text' and the edge becomes label'text', with the text
                // looked up by label in the two maps; a label that is not in its map prints as
                // null.
                String str = "(" + edge.source.id + ":" + edge.source.label + "\'" + entityMap.get(edge.source.label + "") +
                        "')-[" + edge.label + "\'" + edgeMap.get(edge.label + "") + "']->(" + edge.target.id + ":" +
                        edge.target.label + "\'" + entityMap.get(edge.target.label + "") + "')";
                if (j != purePatterns.get(i).edges.size() - 1) {
                    str += ",";
                }
                bufferedWriter.write(str + "\n");
            }
            bufferedWriter.close();
        }

    }

}
