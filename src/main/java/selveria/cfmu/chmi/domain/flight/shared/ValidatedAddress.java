/*
 * Pairs an addressee with the reply of its address check, which stays null until
 * setValidationReply is called. The address is final while the reply can change. So copy gives a
 * separate holder that shares the same Address and reply objects, and setting a reply on the copy
 * leaves the original untouched.
 */
package selveria.cfmu.chmi.domain.flight.shared;

import selveria.cfmu.cua.domain.flight.ifps.CheckAddressReply;
import selveria.cfmu.cua.domain.flight.ifps.MessageOriginator;

/**
 * An addressee of a message with the answer of its check, once checked.
 */
public class ValidatedAddress {

  /** The addressee. */
  public static class Address {

    private final MessageOriginator messageOriginator;

    public Address(MessageOriginator messageOriginator) {
      this.messageOriginator = messageOriginator;
    }

    public MessageOriginator getMessageOriginator() {
      return messageOriginator;
    }
  }

  private final Address address;
  private CheckAddressReply validationReply;

  public ValidatedAddress(Address address) {
    this.address = address;
  }

  public ValidatedAddress copy() {
    ValidatedAddress copy = new ValidatedAddress(address);
    copy.validationReply = validationReply;
    return copy;
  }

  public Address getAddress() {
    return address;
  }

  public void setValidationReply(CheckAddressReply validationReply) {
    this.validationReply = validationReply;
  }

  @Override
  public String toString() {
    // Before a reply is set, prints the originator's address followed by " not checked"; once it
    // is set, prints the reply's own text instead.
    return validationReply == null ? address.getMessageOriginator().getAddress() + " not checked"
        : validationReply.toString();
  }
}
