/* Stand-in for the CUA domain library: the addressees given when a check asks for manual addressing. */
package selveria.cfmu.cua.domain.flight.ifps;

public class ProcessingAnswerManualAddressing extends ProcessingAnswer {

  private final MessageOriginator[] addresses;

  public ProcessingAnswerManualAddressing(MessageOriginator[] addresses) {
    this.addresses = addresses;
  }

  public MessageOriginator[] getAddresses() {
    return addresses;
  }
}
