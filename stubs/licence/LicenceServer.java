// Stand-in for the licence server that the lock asks (u2.aspx): it never unlocks. Every request is
// answered with "false" and its request line is printed. The emulator reaches it as an HTTP proxy:
//   java stubs/licence/LicenceServer.java PORT
//   java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT -jar target/microemulator-2.0.4.jar target/soccer.jar
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class LicenceServer {

    public static void main(String[] args) throws Exception {
        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress())) {
            System.out.println("listening on " + server.getLocalPort());
            while (true) {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
                    String requestLine = in.readLine();
                    System.out.println(requestLine);
                    for (String header = requestLine; header != null && !header.isEmpty(); header = in.readLine()) {
                        // the headers are read and left
                    }
                    byte[] body = "false".getBytes("ISO-8859-1");
                    OutputStream out = socket.getOutputStream();
                    out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + body.length
                            + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                    out.write(body);
                    out.flush();
                }
            }
        }
    }
}
