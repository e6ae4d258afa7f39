/*
 * Runs one stage chosen by the first argument: -1 writes readable pattern meanings, 0 runs the
 * first redundancy filter and 1 the second. It then adds this run's elapsed seconds to the running
 * total kept in result/runningTime.txt.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class Main {
    public static void main(String[] args) throws IOException {
        long startTime = System.currentTimeMillis();

        String step = args[0];
        if(step.equals("-1")){//模式释义输出
            MeaningOut.main(args);
        }
        if(step.equals("0")){//第一次去重
            PatternFilter_1.main(args);
        }
        if(step.equals("1")){//第二次去重
            PatternFilter_2.main(args);
        }

        System.out.println("phase 1 build success!");

        long endTime = System.currentTimeMillis();
        Double costTime = ((double)(endTime - startTime) / 1000);

        //累加到之前记录的运行时间上
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("result/runningTime.txt")));
        // The file must already hold a number on its first line. It is read and closed before
        // being reopened for writing, because opening the output stream truncates the file.
        double preCostTime = Double.valueOf(bufferedReader.readLine());
        bufferedReader.close();

        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("result/runningTime.txt")));
        bufferedWriter.write(costTime+preCostTime+"\n");

        bufferedWriter.close();

    }
}
