/*
 * Sends one HTTP GET carrying msg and the Device property from MIDLET.getAppProperty on a
 * background thread, reads the whole reply and hands it to MIDLET.proccessMsg, or calls
 * MIDLET.errorScreen on failure. The static isThreadContinue flag is shared by all instances, so
 * while one request runs a new connect starts no thread and its message is not sent.
 */
package soccer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

class connect implements Runnable
{
      private lock_gprs MIDLET;
      private String msg;
      private HttpConnection connection;
      private InputStream iStream;
      private String responseMsg ="";
      private static boolean isThreadContinue;

      private String BaseUrl="http://service.example/u2.aspx?KEY=U&ID=";


    public connect(lock_gprs MIDLET,String msg)
    {
      this.MIDLET = MIDLET;
      this.msg = msg;
      // The request begins here; callers need no separate start call.
      start();  
    }
   private void openConnection() throws Exception   
   { 	 int ch;
    String url=BaseUrl+msg+"&DEVICE="+MIDLET.getAppProperty("Device");
     	
 
      try   
        {  
           // open connection to URL
           connection = (HttpConnection)Connector.open(url);	
          
           connection.setRequestMethod(HttpConnection.GET);
         iStream = connection.openInputStream();
      	   ByteArrayOutputStream os1 = new ByteArrayOutputStream();

            // Reads one byte at a time to end of stream, then decodes with the platform default
            // encoding.
            while( (ch = iStream.read()) != -1)
            {
               os1.write(ch);
            }
            
            responseMsg = new String(os1.toByteArray());
            os1.close();
            // proccessMsg clears the flag, so the run loop stops after one successful request.
            proccessMsg();
            System.out.println("msg: " + responseMsg);
        }
        
        
  		       catch (IOException err)
       {
         System.out.println(err.toString());
         throw new Exception(err.toString());
        }
        finally
        {
        	try{
      	    if(iStream != null)
        	      iStream.close();
       		 if(connection!= null)
            	  connection.close();	 
        		}  catch (IOException err)
    		   {
       			  throw new Exception(err.toString());
        		}
        }  
   }
   private void proccessMsg(){
    	MIDLET.proccessMsg(responseMsg);
        stop();
   }

    public void start()
    {
      if(!isThreadContinue)
      {
        isThreadContinue = true;
        Thread th = new Thread(this);
        th.start();
      }
    }    
        

    public static void stop()
    {
      if(isThreadContinue) 
        isThreadContinue = false;
    }  
        
    public void run()
    {
    
        // Repeats only while the flag stays set; both success and failure clear it.
        while(isThreadContinue)
        {
          try 
          {
            openConnection();
          } 
          catch(Exception err) 
          {
          	 MIDLET.errorScreen();
            stop();
          }
        }
    }	
}
