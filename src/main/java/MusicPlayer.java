import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class MusicPlayer implements PlayerListener {
	Player MP;
	VolumeControl control;

	public MusicPlayer (String fileName) {
		InputStream is = this.getClass().getResourceAsStream(fileName);
		if(is==null)System.out.println("Error happens: InputStream not found "+fileName);
		try{
	      // Set.midMusic chooses the content type, so the resource must be MIDI when it is true
	      // and WAV otherwise.
	      if (Set.midMusic) MP = Manager.createPlayer(is, "audio/midi"); 
	      else MP = Manager.createPlayer(is, "audio/x-wav");
	      // The player must be realized before getControl, or the VolumeControl is not available.
	      MP.realize(); 
	      MP.addPlayerListener (this);
	      
	      // The track repeats 9999 times; playOnce later sets this to one.
	      MP.setLoopCount(9999);

	      control = (VolumeControl)MP.getControl ("VolumeControl");
	      
	    }catch (Exception e){e.printStackTrace();} 
	}
    
    public void playerUpdate (Player player, String event, Object eventData){
    }
    


    public void play (){
    	try{
    		MP.start();
    	}catch(MediaException e){e.printStackTrace();}
    }
    
    //sets the volume, stops playback at zero, otherwise starts it
    public void setLevel(int levels){
      control.setLevel(levels);
      try{
        // A level of zero stops playback instead of only muting. A nonzero level restarts it only
        // when it is not already started.
        if (control.getLevel()==0) MP.stop(); 
        else if (MP.getState()!=Player.STARTED) 
        	play();
      }catch(Exception e){}
        
    }
    
    //sets the volume, sets the loop count to one and starts
    public void playOnce(int levels){
	      control.setLevel(levels);
	      // The loop count cannot be changed while the player is started, so the player is
	      // stopped first and the count is set before play().
	      try{MP.stop();}catch(MediaException e){e.printStackTrace();}
	      MP.setLoopCount(1);
	      this.play();
        
    }

}
