/*
 * MIDlet entry point: the constructor stores this instance in a static field and makes a THCanvas,
 * built with false, the current screen; of the lifecycle callbacks, only destroyApp does anything.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class THMid extends MIDlet {
    THCanvas thc=new THCanvas(false);
    Display d;
    static THMid thm;
    public THMid() {
    	thm=this;
        d=Display.getDisplay(this);
        d.setCurrent(thc);
    }

    protected void destroyApp(boolean unconditional) throws
    MIDletStateChangeException {
        // Tells the application manager that the MIDlet has entered the destroyed state.
        notifyDestroyed();
    }

    protected void pauseApp() {
    }

    protected void startApp() throws MIDletStateChangeException {
    }
}
