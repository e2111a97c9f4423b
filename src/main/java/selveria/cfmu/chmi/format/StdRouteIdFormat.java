/*
 * Writes a standard route id as "from to number": the number stays bare for SR routes and becomes
 * G or U plus at least two digits for GR and UR routes.
 */
package selveria.cfmu.chmi.format;

import selveria.cfmu.cua.domain.atfcm.StandardRouteId;
import selveria.cfmu.cua.domain.atfcm.StdRouteId;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

public class StdRouteIdFormat extends Format {

    private static final long serialVersionUID = -2217770945154727565L;

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        // The object must be a StdRouteId; anything else throws ClassCastException.
        StdRouteId stdRouteId = (StdRouteId)obj;
        StandardRouteId cuaStandardRouteId = stdRouteId.getStandardRouteId();
        String seqNr = Integer.toString(cuaStandardRouteId.getSeqNr());
        switch (stdRouteId.getRouteType()) {
          case SR:
              break;
          case GR:
              // E.g. sequence number 7 gives "G07"; 12 gives "G12".
              seqNr = "G" + twoDigits(seqNr);
              break;
          case UR:
              seqNr = "U" + twoDigits(seqNr);
              break;
          default:
              // Any other route type appends nothing and leaves the buffer unchanged.
              return toAppendTo;
          }
        toAppendTo.append (cuaStandardRouteId.getFrom());
        toAppendTo.append(" ");
        toAppendTo.append (cuaStandardRouteId.getTo());
        toAppendTo.append(" ");
        toAppendTo.append (seqNr);
        
        return toAppendTo;
    }

    private static String twoDigits(String seqNr) {
        // Pads only one-digit numbers; "123" stays as it is.
        return seqNr.length() < 2 ? "0" + seqNr : seqNr;
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        return null;
    }
    

}
