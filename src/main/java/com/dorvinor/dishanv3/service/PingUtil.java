/*
 * Runs the system ping command and reports whether it exited with status 0. Each line the command
 * writes to standard output is logged and, if a buffer is given, appended to it.
 */
package com.dorvinor.dishanv3.service;

import com.dorvinor.dishanv3.utils.Console;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PingUtil {
    /**
     * With pingCount 3 and ip "h" the command is "ping -c 3 h". The output is read to its end
     * before waitFor, so the wait happens only after the stream is exhausted. An IOException or
     * InterruptedException is logged and yields false. In every case, the finally block destroys
     * the process and closes the reader.
     */
    public static boolean ping(String ip, int pingCount, StringBuffer stringBuffer) {
        String command = "ping -c " + pingCount + " " + ip;
        boolean isSuccess = false;
        Process process = null;
        BufferedReader successReader = null;
        try {
            // Runtime.exec(String) splits the command on whitespace, so ip must be a single token.
            process = Runtime.getRuntime().exec(command); //执行命令
            if (process == null) {
                Console.log("ping fail:process is null.");
                appect(stringBuffer, "ping fail:process is null.");
                return false;
            }

            successReader = new BufferedReader(new InputStreamReader(process.getInputStream())); // 逐行读取
            String result = "";
            while ((result = successReader.readLine()) != null) {
                Console.log(result);
                appect(stringBuffer, result);
            }

            int status = process.waitFor();
            // Only exit status 0 counts as success. Any other status still logs the output, but
            // the method returns false.
            if (status == 0) {
                Console.log("exec cmd success:" + command);
                appect(stringBuffer, "exec cmd success:" + command);
                isSuccess = true;
            } else {
                Console.log("exec cmd fail.");
                appect(stringBuffer, "exec cmd fail.");
            }
            Console.log("exec finished.");
            appect(stringBuffer, "exec finished.");
        } catch (IOException e) {
            Console.log(e.getMessage());
        } catch (InterruptedException e) {
            Console.log(e.getMessage());
        } finally {
            Console.log("ping exit.");
            if (process != null) {
                process.destroy();
            }
            if (successReader != null) {
                try {
                    successReader.close();
                } catch (IOException e) {
                    Console.log(e.getMessage());
                }
            }
        }
        return isSuccess;
    }

    /**
     * A null buffer is ignored, so callers may pass null to get logging only. Each appended entry
     * ends with a newline.
     */
    private static void appect(StringBuffer stringBuffer, String string){
        if(stringBuffer != null){
            stringBuffer.append(string + "\n");
        }
    }
}
