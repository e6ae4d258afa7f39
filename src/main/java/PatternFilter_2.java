/*
 * Runs the same redundancy filter a second time over the survivors of the first pass in
 * purePattern1, and rewrites purePattern2 with what remains. Patterns are loaded and sorted by
 * edge count from largest to smallest. They are then compared pairwise with VF2U so that any
 * non-empty match result flags one pattern of the pair, and the unflagged ones are written back in
 * sorted order. This pass writes no labelled copies.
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

public class PatternFilter_2 {
    public static void main(String args[]) throws IOException {
        ArrayList<Graph> patternSet = new ArrayList<>();
        ArrayList<Graph> purePatterns = new ArrayList<>();

        int fileCount = 0;
        File d=new File("test/process_1_producer/purePattern1");//第一次筛选结果所在文件夹
        // Only regular files are counted; the count is then used to open purePattern0.txt upward,
        // so the folder must hold an unbroken run of those names.
        File []list=d.listFiles();
        for (int i = 0; i < list.length; i++) {
            if (list[i].isFile()) {
                fileCount++;
            }
        }
        System.out.println("文件个数："+fileCount);

        for(int i=0;i<fileCount;i++){
            String filePath="test/process_1_producer/purePattern1/purePattern"+i+".txt";
            // Graphs are named after their first-pass file, so the printed redundancy messages
            // refer to those files.
            String name="purePattern"+i;
            patternSet.add(loadGraphSetFromFile(filePath,name));
        }

        for(Graph graph:patternSet){
            System.out.println(graph.name);
        }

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
            // Sorts in descending order by edge count. The strict > leaves ties in file order, and
            // the index row carries the original positions along.
            for(j=i; j>0 && temp > patterns_length[0][j-1]; j--){
                patterns_length[0][j] = patterns_length[0][j-1];
                patterns_length[1][j] = patterns_length[1][j-1];
            }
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

        Boolean[] isRedundant = new Boolean[patternSet.size()]; //标记是否被确认为了冗余
        for (int i = 0; i < patternSet.size(); i++) {
            isRedundant[i] = false;
        }

        for(int i=0;i<patternSet.size();i++){
            if(isRedundant[i]!=true){ //已被标记为冗余的图不再和其他图比较
                // The last pattern has no later one to compare with, so it is kept unless an
                // earlier pattern flagged it.
                if(i!=patternSet.size()-1){
                    for(int j=i+1;j<patternSet.size();j++){
                        //对其余每个模式进行遍历，检测是否冗余
                        VF2U vf2u = new VF2U();
                        // A non-empty stateSet1 (later pattern j passed first) drops i and ends
                        // its scan. A non-empty stateSet2 (order reversed) flags j so it is
                        // skipped when the outer loop reaches it.
                        ArrayList<int[]> stateSet1 = vf2u.matchGraphSetWithQuery(patternSet.get(j), patternSet.get(i));
                        ArrayList<int[]> stateSet2 = vf2u.matchGraphSetWithQuery(patternSet.get(i), patternSet.get(j));
                        if(!stateSet1.isEmpty()){
                            System.out.println("当前模式"+patternSet.get(i).name+" 是 模式"+patternSet.get(j).name+" 的冗余\n");
                            isRedundant[i] = true; // 标记被确认为了冗余
                            break;//break，因为当前大图已被确认为冗余，不需要再追求和其他图比较了
                        }
                        if(!stateSet2.isEmpty()){
                            System.out.println("索引大的模式"+patternSet.get(j).name+" 是 模式"+patternSet.get(i).name+" 的冗余\n");
                            isRedundant[j] = true;  //标记该小图被确认为了冗余,下面判断该模式是否为冗余时就可以直接给当前模式视作冗余，得以跳过检查
                        }
                    }
                }
                // Survivors are numbered in sorted order, so purePattern2 indices need not match
                // those in purePattern1.
                if(isRedundant[i]!=true){
                    purePatterns.add(patternSet.get(i));//如果找了一圈都没发现冗余的，那么当前模式就是“纯净”模式，视作无冗余
                }
            }
            else{
                System.out.println("模式"+patternSet.get(i).name+" 已判冗余,无法进行匹配\n");
            }
        }
        System.out.println("第二次筛选后的模式个数 "+purePatterns.size());

        // purePattern2 already holds one file per first-pass survivor, so it is emptied first;
        // otherwise files numbered beyond the new, smaller count would remain.
        File d1 = new File("test/process_1_producer/purePattern2");
        File[] files = d1.listFiles();
        if(files!=null){
            for(int i=0;i<files.length;i++){
                if(files[i].isFile()){
                    files[i].delete();
                }
            }
        }
        for(int i=0;i<purePatterns.size();i++){
            /*******输出第二次筛选后的模式*******/
            String filePath="test/process_1_producer/purePattern2/purePattern"+i+".txt";
            BufferedWriter bufferedWriter=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath)));
            for(int j=0;j<purePatterns.get(i).edges.size();j++){
                Edge edge = purePatterns.get(i).edges.get(j);
                // Written in the same (id:label)-[label]->(id:label) form the loader reads, with a
                // comma after every edge except the last.
                String str="("+edge.source.id+":"+edge.source.label+")-["+edge.label+"]->("+edge.target.id+":"+edge.target.label+")";

                if(j!=purePatterns.get(i).edges.size()-1)   str+=",";
                bufferedWriter.write(str+"\n");
            }
            bufferedWriter.close();
        }

    }
    /**
     * Same line parser as the other stages. A line not in the (id:label)-[label]->(id:label) form
     * makes an array index or Integer.valueOf fail, which aborts the whole run.
     */
    private static Graph loadGraphSetFromFile(String inPath,String name)throws IOException {
        Graph graph=new Graph(name);

        ArrayList<Node> list = new ArrayList<>();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(inPath)));
        String line;
        while ((line = bufferedReader.readLine()) != null) {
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
            // For a self-loop both ends match, so endNode is node1 itself and only one node is
            // added.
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
}
