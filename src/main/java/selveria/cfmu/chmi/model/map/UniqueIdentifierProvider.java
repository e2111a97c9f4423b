package selveria.cfmu.chmi.model.map;

/**
 * Resolves business ids to identifiers through ENV queries in the current data release.
 */
public class UniqueIdentifierProvider {
}
