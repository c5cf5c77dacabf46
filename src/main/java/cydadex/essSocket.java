/*
 * Holds one input connection at a time: a raw TCP socket when the target string starts with
 * "file", or an HTTP URL connection for anything else. openConnection keeps the open connection
 * when it already points at the same target, closes it otherwise, and leaves the new stream in the
 * field read by getInputStream. close releases and clears every handle so the next open starts
 * fresh.
 */
package cydadex;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;

class essSocket
 {
    private static String ident=new String("$RCSfile: essSocket.java,v $\n$Date: 2012/05/25 06:52:41 $\n$Revision: 1.2 $");
    Socket scon=null;
    HttpURLConnection urlcon=null;
    URL url=null;
    InputStream in=null;
    /* host of the currently open socket */
    String oldhost=""; 
    public boolean isoffline=false;
    public boolean usingProxy=false;

    /** Class contructor */
    public essSocket()
     {
      }

    /** opens a socket to the local server (if conn starts with "file") or an URL connection otherwise;
      an already open connection to the same target is reused
        @param conn url to connect to
        @param host optional host name for the socket (defaults to 127.0.0.1)
        @param port socket port (defaults to 20010 if negative)
    */
    public void openConnection(String conn,String host,int port) throws Exception
     { essdeb.traceln(5,"openConnection __START host="+host+", port="+port+", conn="+conn+";");
       Exception ret=null;           
       if (conn.startsWith("file")) 
        {  isoffline=true;
           if (port<0) { port=20010; }
           if (host==null) { essdeb.traceln(5,"openConnection (host==NULL)"); host="127.0.0.1"; }
           if (urlcon!=null)
            { essdeb.traceln(5,"openConnection (urlcont!=NULL)");
              close();
            }
           else if (scon!=null)
            { essdeb.traceln(5,"openConnection (scont!=NULL) oldhost="+oldhost+", host="+host);
              if (oldhost.equals(host) && scon.getPort()==port) return;
              close();
            }
           // A failure to connect here is thrown as it is, not wrapped in EssConnectionException.
           scon=new Socket(host,port);
           in=scon.getInputStream();
           oldhost=host;
           essdeb.traceln(5,"openConnection create_new_Socket: "+scon);
         }
        else {  if (scon!=null) 
                 {  close(); 
                 }
                else if (url!=null)
                 { if (url.sameFile(new URL(conn))) return;
                   close();
                 }
                // Reached only when no open URL matched conn via URL.sameFile. An IOException from
                // opening or reading is kept, and url is cleared so a retry is not taken as
                // already open. The exception is rethrown wrapped after usingProxy is recorded.
                try {  url=new URL(conn);
                       urlcon=(HttpURLConnection)url.openConnection();
                       in=urlcon.getInputStream();
                       essdeb.traceln(3,"openConnection create_new_URL_Connection usingProxy="+urlcon.usingProxy());
                    } 
                catch (IOException ioe) 
                 {  essdeb.traceln(3,"openConnection IOException usingProxy="+((urlcon!=null)?urlcon.usingProxy():false));   
                    ret=ioe;
                    url=null;
                 }
                if (urlcon!=null) usingProxy=urlcon.usingProxy(); 
             }
       if (ret!=null) throw new EssConnectionException(ret);
     }

    /**
     * 0 means no socket is open.
     */
    public int getLocalPort() { if (scon!=null) return scon.getLocalPort(); else return 0; }

    public InputStream getInputStream() { return in; }

    public void close() throws IOException
     {  essdeb.traceln(3,"close __START");
        // Clearing oldhost stops the next socket open from matching the old host.
        oldhost="";
        // Errors while closing are only traced; all handles are nulled afterwards either way.
        try {  if (in!=null) in.close();
               if (scon!=null) { essdeb.traceln(3,"close __socket: "+scon); scon.close(); }
             }
       catch (IOException e) { essdeb.traceln(3,"close e:"+e); }
       in=null; url=null; urlcon=null; scon=null;
     }

    public String toString()
     { String ret="essSocket:[";
       if (urlcon!=null) ret+="URLConection: url:"+url;
       if (scon!=null) ret+="Socket: host="+scon.getInetAddress().getHostAddress()+", port="+scon.getPort();
       return ret+"]";
     }
 }
