package selveria.cfmu.chmi.format;

import selveria.cfmu.cua.domain.atfcm.StandardRouteId;
import selveria.cfmu.cua.domain.atfcm.StdRouteId;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Writes "FROM TO SEQ". SR writes the number as is; GR and UR pad it to two digits and add a
 * prefix, e.g. seq 5 gives "5" for SR, "G05" for GR and "U05" for UR. Any other route type
 * appends nothing. Only formatting is supported: parseObject returns null without advancing
 * the position, so Format.parseObject(String) throws ParseException.
 */
public class StdRouteIdFormat extends Format {

    private static final long serialVersionUID = -2217770945154727565L;

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        StdRouteId stdRouteId = (StdRouteId)obj;
        StandardRouteId cuaStandardRouteId = stdRouteId.getStandardRouteId();
        String seqNr;
        switch (stdRouteId.getRouteType()) {
          case SR:
              toAppendTo.append (cuaStandardRouteId.getFrom());
              toAppendTo.append(" ");
              toAppendTo.append (cuaStandardRouteId.getTo());
              toAppendTo.append(" ");
              toAppendTo.append (Integer.toString(cuaStandardRouteId.getSeqNr()));
              break;
          case GR:
              toAppendTo.append (cuaStandardRouteId.getFrom());
              toAppendTo.append(" ");
              toAppendTo.append (cuaStandardRouteId.getTo());
              toAppendTo.append(" ");
              seqNr = Integer.toString(cuaStandardRouteId.getSeqNr());
              if (seqNr.length() < 2)
                  seqNr = "0" + seqNr;
              seqNr = "G" + seqNr;
              toAppendTo.append (seqNr);
             break;                 
          
          case UR:
              toAppendTo.append (cuaStandardRouteId.getFrom());
              toAppendTo.append(" ");
              toAppendTo.append (cuaStandardRouteId.getTo());
              toAppendTo.append(" ");
              seqNr = Integer.toString(cuaStandardRouteId.getSeqNr());
              if (seqNr.length() < 2)
                  seqNr = "0" + seqNr;
              seqNr = "U" + seqNr;
              toAppendTo.append (seqNr);
             break;
          }
        
        return toAppendTo;
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        return null;
    }
    

}
