package selveria.cfmu.chmi.util;

import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.domain.flight.rpl.RfpdKey;
import selveria.cfmu.cua.domain.flight.rpl.RplMessage;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionDetail;

import org.apache.commons.lang.StringUtils;

public class FlightUtil {

  private FlightUtil() {
  }

  /**
   * A message without an ifpl id is an efpm: it has not become a flight plan.
   */
  public static boolean isEfpm(MessageSummary summary) {
    return StringUtils.isEmpty(summary.getIFplId());
  }

  /**
   * "ARCID ADEP-ADES", e.g. "BAW123 EGLL-EDDF".
   */
  public static String getRfpdKey(RfpdKey key) {
    return key.getAircraftId() + " " + key.getAdep() + "-" + key.getAdes();
  }

  /**
   * The RPL text of the line of the submission, without a trailing line break; null when the
   * submission has no such line.
   */
  public static String getRplMessage(RplMessage rpl, SubmissionDetail submission) {
    for (RplMessage line : submission.getRplMessages()) {
      if (line.getLineNumber() == rpl.getLineNumber()) {
        return StringUtils.chomp(line.getText());
      }
    }
    return null;
  }
}
