/*
 * Checks two static parts of CuaServiceProvider. The first is handleMethodResult, which returns a
 * successful result's value and throws an error result as a RuntimeException with a prefixed
 * message. The second is toArray, reached by reflection, which turns headers into an array of the
 * requested header class. One case calls retrievePt against the sample data to show that an
 * unknown uid comes back as an input error.
 */
package selveria.cfmu.chmi.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;

import org.junit.Test;

import selveria.cfmu.airspace.iem.BasicPointHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.PointHeader;
import selveria.cfmu.chmi.ChmiSession;
import selveria.cfmu.chmi.task.cua.CuaClientService;
import selveria.cfmu.common.iem.validation.MethodResult;
import selveria.cfmu.cua.domain.env.process.DataRelease;

/**
 * The ENV side of CuaServiceProvider: how a service's answer is handled and how headers are typed.
 */
public class EnvCuaServiceProviderTest {

  private static String errorOf(MethodResult<?> result) {
    try {
      CuaServiceProvider.handleMethodResult(result);
    } catch (RuntimeException e) {
      return e.getMessage();
    }
    // fail throws, so the return after it only satisfies the compiler.
    fail("no error for " + result.getStatus());
    return null;
  }

  @Test
  public void handleMethodResultHandsBackTheResultAndThrowsTheErrors() throws Exception {
    assertEquals("x", CuaServiceProvider.handleMethodResult(MethodResult.ok("x")));
    assertEquals("Invalid request: bad id", errorOf(MethodResult.inputError("bad id")));
    assertEquals("Server error: down", errorOf(MethodResult.outputError("down")));
    // A null input error message leaves the exception's message null, with no prefix.
    assertNull(errorOf(MethodResult.inputError(null)));

    // an unknown uid is an input error of the server
    System.setProperty(CuaClientService.DATA_SETTING, ChmiSession.SAMPLE);
    BasicPointHeader unknown = new BasicPointHeader();
    unknown.setUid("999");
    try {
      CuaServiceProvider.retrievePt("test", new DataRelease("AIRAC90"), unknown);
      fail("retrieved an unknown point");
    } catch (RuntimeException e) {
      assertEquals("Invalid request: Unknown ENV object: 999", e.getMessage());
    }
  }

  @Test
  public void toArrayKeepsHeadersOfTheTypeAndRebuildsOthersWithTheirIds() throws Exception {
    Method toArray = CuaServiceProvider.class.getDeclaredMethod("toArray", Class.class, EnvObjectHeader[].class);
    toArray.setAccessible(true);
    BasicPointHeader basic = new BasicPointHeader();
    // An anonymous PointHeader subclass is not a BasicPointHeader, so toArray has to build a new
    // header for it.
    PointHeader other = new PointHeader() {
    };
    EnvObjectHeaderHelper.setBusinessId(other, "ROSEN");
    other.setUid("12");
    other.setUuid("u12");

    Object[] typed = (Object[]) toArray.invoke(null, BasicPointHeader.class, new EnvObjectHeader[] { basic, other });

    // The array has the requested component type, so a caller can cast it to BasicPointHeader[].
    assertEquals(BasicPointHeader.class, typed.getClass().getComponentType());
    assertSame(basic, typed[0]);
    BasicPointHeader rebuilt = (BasicPointHeader) typed[1];
    // The rebuilt header is a new object that carries over the business id, uid and uuid.
    assertNotSame(other, rebuilt);
    assertEquals("ROSEN", EnvObjectHeaderHelper.getBusinessId(rebuilt));
    assertEquals("12", rebuilt.getUid());
    assertEquals("u12", rebuilt.getUuid());
    assertTrue(rebuilt.toString(), rebuilt.toString().startsWith("POINT ROSEN"));
  }
}
