/*
 * Validates a list of message originator addresses against a chosen flight plan server at a given
 * lookup time, then gives the annotated addresses to the manual addressing controller for display.
 * The constructor stores copies of the caller's addresses, and doExecute writes each reply onto
 * the copy at the same position.
 */
package selveria.cfmu.chmi.task;

import selveria.cfmu.chmi.controller.ManualAddressingControllerStub;
import selveria.cfmu.chmi.domain.flight.shared.ValidatedAddress;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.ifps.CheckAddressReply;
import selveria.cfmu.cua.domain.flight.ifps.MessageOriginator;

import java.util.ArrayList;
import java.util.List;

/**
 * Task which checks a list of addresses for an IFPL
 * 
 */
public class CheckAddressTask extends AbstractTask<ManualAddressingControllerStub> {

  /**
   * Holds the copy() results made in the constructor, so validation replies are set on these
   * copied objects rather than on the ones passed in.
   */
  private final List<ValidatedAddress> addresses = new ArrayList<ValidatedAddress>();
  private final DateTime anuLookupTime;
  private final FPServer server;
  
  public CheckAddressTask(UsageContext uc, List<ValidatedAddress> validateAddresses, DateTime anuLookupTime, FPServer server) {
    super(uc, "Check Addresses");
    for (ValidatedAddress address : validateAddresses) {
      this.addresses.add(address.copy());
    }
    this.anuLookupTime = anuLookupTime;
    this.server = server;
  }
  @Override
  public boolean canBeForgotten() {
    return true;
  }
 
  @Override
  protected void doExecute() throws Throwable {
    List<MessageOriginator> toCheck = new ArrayList<MessageOriginator>();
    for (ValidatedAddress address : addresses) {
      toCheck.add(address.getAddress().getMessageOriginator());
    }

    CheckAddressReply[] replies =
        CuaServiceProvider.checkAddressList(getContextualString(), server, toCheck
            .toArray(new MessageOriginator[toCheck.size()]), anuLookupTime
            );
    // Replies are paired with addresses purely by index. A count mismatch, for example three
    // addresses and two replies, or a null reply array, aborts before any reply is stored.
    if (replies == null || replies.length != addresses.size()) {
      throw new IllegalArgumentException("Number of replies do not match number of addressees");
    }
    // Store the result
    for(int i = 0; i < addresses.size(); i++) {
      addresses.get(i).setValidationReply(replies[i]);      
    }
    // Once results have been obtained, display them
    getResponsibleController().displayAddressChecks(addresses);
  }
}
