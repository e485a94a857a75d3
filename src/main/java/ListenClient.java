/*
 * Reads packets from one server socket on its own thread and hands each one to Pview's message
 * queue until a packet of length zero arrives. Then it closes the socket and asks Pview to remove
 * the server.
 */
import java.awt.Cursor;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

    //Thread waits for incoming packets from remote server
class ListenClient extends Thread
{
    Pview pview;
    Socket client;
    Connection connection;
    DataInputStream in;
    
    public ListenClient(Pview pview, Connection connection, Socket client) {
        this.connection = connection;
        this.pview = pview;
        this.client = client;
        try {
           BufferedInputStream bin = new BufferedInputStream(client.getInputStream());  
           in = new DataInputStream(bin);
        } catch (IOException ex) {
          try {
              client.close();
          } catch (IOException e) { }
          FatalDialog.show("Couldn't setup incoming server connection:", ex);
          pview.setInfoStatus("Connection to " + connection.getHostName() + " failed", Cursor.DEFAULT_CURSOR);
          // After a stream setup failure the socket is closed and the thread is never started.
          return;
        }
        start();
    }
    
    public void run() {
        ReadPacket data; 
        while (true) {
            data = new ReadPacket(in);
            // A zero length is the end marker that stops reading.
            if (data.getLengthFromPacket() == 0) 
                break;
            pview.pushMsg(data); 
            Thread.yield();
        } 
        try {
            client.close();
        } catch (IOException e) { }
        pview.removeServer((Connection) null);
    }
}
