import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

/** The whole run in one host; ExitTest ends the MIDlet, so it comes last. */
@RunWith(Suite.class)
@SuiteClasses({ FuncTest.class, GameRMSTest.class, TopHackRulesTest.class, MapRulesTest.class, JobsTest.class,
		ExitTest.class })
public class AllTests {
}
