/*
 * Builds a table of allowed-character sets, one per named key, for validating environment fields.
 * The singleton Instance fills the inherited definitionDomainMap in defineDefinitionDomainName,
 * where each key gets a string holding every character that key allows. Larger sets are built by
 * concatenating the sets returned by getDefinitionDomain for smaller keys with extra literal
 * characters. The static getters expose the key strings so callers can look up a set without
 * repeating the literals.
 */
package selveria.cfmu.chmi.task.env.util;

import selveria.cfmu.chmi.view.AbstractDefinitionDomainFactory;

public class EnvDefinitionDomain extends AbstractDefinitionDomainFactory
{
	/**
	 * Shared instance used by callers; the constructor is protected, so other code outside
	 * subclasses and the package goes through this field.
	 */
	public static final EnvDefinitionDomain Instance = new EnvDefinitionDomain();

	protected EnvDefinitionDomain()
	{
		super();
	}

	// Definition des caracteres
	private static final String querySeparator = "QUERYSEPARATOR";
	/**
	 * DIGIT, ALPHABETIC, QUERY and ALL are never put by this class; their sets are read through
	 * getDefinitionDomain and combined below.
	 */
	private static final String EnvDigit = "DIGIT";
	private static final String EnvAlphabetic = "ALPHABETIC";
	private static final String EnvQuery = "QUERY";
	private static final String EnvAll = "ALL";

	// Caracteres codes par catégorie
	private static final String EnvAlphaNum = "ALPHANUM";
	private static final String EnvAlphaNumQuery = "ALPHANUMQUERY";
	private static final String EnvAlphaNumeric = "ALPHANUMERIC";
	private static final String EnvAlphaNumericQuery = "ALPHANUMERICQUERY";	
	private static final String EnvAlphaNumericExt = "ALPHANUMERIC";	
	private static final String EnvAlphaNumericExtQuery = "ALPHANUMERICQUERY";	
	private static final String EnvName = "NAME";
	private static final String EnvNameQuery = "NAMEQUERY";
	private static final String EnvAzNote = "AZNOTE";
	private static final String EnvNoteQuery = "NOTEQUERY";
	private static final String NoteFlowTv = "NOTEFLOWTV";
	private static final String NameFlow = "NAMEFLOW";
	private static final String NameTv = "NAMETV";
	private static final String CategoryFlow = "CATEGORYFLOW";
	private static final String AllowedBlank = "ALLOWEDBLANK";
	private static final String IdAirspaceQuery = "IDAIRSPACEQUERY";
	private static final String IdAirspace = "IDAIRSPACE";	
	private static final String IdUnitQuery = "IDUNTQUERY";
	private static final String IdUnit = "IDUNIT";	
	private static final String IdRestrictionQuery = "IDRESTRICTIONQUERY";
	private static final String IdRestriction = "IDRESTRICTION";		
	private static final String IdReferenceLocationQuery = "IDREFERENCELOCATIONQUERY";
	private static final String IdReferenceLocation = "IDREFERENCELOCATION";		
	private static final String IdOldDbePoint = "IDOLDDBEPOINT";
	private static final String IdOldDbePointQuery = "IDOLDDBEPOINTQUERY";
	private static final String IdDerived ="IDERIVED";
	private static final String IdAzQuery ="IDAZQUERY";
	private static final String IdDerivedQuery ="IDERIVEDQUERY";

	// Caracteres toleres pour les definitions
	private final String alphaNumeric = " <>?!@#$%&*+-/_=:;,.(){}[]|^~`'";
	/**
	 * The escapes give four characters: backslash, newline, carriage return and tab.
	 */
	private final String alphaNumericExt = "\\\n\r\t";
	// Caracteres toleres pour les noms
	private final String name = ";,.:_+=&->()<*/ \"\\'";
	// Caracteres toleres pour les notes
	private final String note = "$;,.:_+='&->()<*/ \"\\\n\r\t";
	// Champs de l'environnement -> Nom de la TV
	private final String tvName = ",.:='+-()/ ?#\"";

	/**
	 * Public constant with no getter; used directly as the NOTE key below.
	 */
	public static final String EnvNote = "NOTE";

	/**
	 * Several puts pass to getDefinitionDomain a key put on an earlier line, so the lines follow
	 * that dependency order. Example: NAMEQUERY is the NAME set plus the QUERY set, where NAME is
	 * ALPHANUM plus the name characters and ALPHANUM is DIGIT plus ALPHABETIC.
	 */
	@Override
	protected void defineDefinitionDomainName()
	{
		// Base for most entries below: the digit set followed by the alphabetic set.
		definitionDomainMap.put(getEnvAlphaNum(), getDefinitionDomain(getEnvDigit()) + getDefinitionDomain(getEnvAlphabetic()));

		definitionDomainMap.put(getEnvAlphaNumQuery(), getDefinitionDomain(getEnvAlphaNum()) + getDefinitionDomain(getEnvQuery()));
		definitionDomainMap.put(getEnvAlphaNumeric(), getDefinitionDomain(getEnvAlphaNum()) + alphaNumeric);
		definitionDomainMap.put(getEnvAlphaNumericQuery(), getDefinitionDomain(getEnvAlphaNumeric()) + getDefinitionDomain(getEnvQuery()));
		
		definitionDomainMap.put(getEnvAlphaNumericExt(), getDefinitionDomain(getEnvAlphaNumeric()) + alphaNumericExt);
		definitionDomainMap.put(getEnvAlphaNumericExtQuery(), getDefinitionDomain(getEnvAlphaNumericExt()) + getDefinitionDomain(getEnvQuery()));
		
		definitionDomainMap.put(getEnvName(), getDefinitionDomain(getEnvAlphaNum()) + name);
		definitionDomainMap.put(getEnvNameQuery(), getDefinitionDomain(getEnvName()) + getDefinitionDomain(getEnvQuery()));
		definitionDomainMap.put(EnvNote, getDefinitionDomain(getEnvAlphaNum()) + note);
		// The trailing '"' is a char, and String plus char appends the double-quote character
		// itself rather than its numeric code.
		definitionDomainMap.put(getEnvAzNote(), getDefinitionDomain(EnvNote)+"&()_+=;:<>,./!@#?%$\\"+'"');
		definitionDomainMap.put(getEnvNoteQuery(), getDefinitionDomain(EnvNote) + getDefinitionDomain(getEnvQuery()));
		definitionDomainMap.put(getNoteFlowTv(), getDefinitionDomain(EnvNote) + alphaNumeric);
		definitionDomainMap.put(getNameFlow(), getDefinitionDomain(getEnvName()) + alphaNumeric);
		definitionDomainMap.put(getNameTv(), getDefinitionDomain(getEnvAlphaNum()) + tvName);
		// Alphanumerics plus a single space, so flow categories may contain blanks but no
		// punctuation.
		definitionDomainMap.put(getCategoryFlow(), getDefinitionDomain(getEnvAlphaNum()) + " ");
		// Holds only a space character.
		definitionDomainMap.put(getAllowedBlank(), " ");
		
		definitionDomainMap.put(getIdAirspace(), getDefinitionDomain(getEnvAlphaNum())+getDefinitionDomain(getEnvAlphaNum())+"+_&-");
		definitionDomainMap.put(getIdAirspaceQuery(), getDefinitionDomain(getIdAirspace()) 
			+ getDefinitionDomain(getEnvQuery()) + "+_&");
		definitionDomainMap.put(getIdUnit(),
									getDefinitionDomain(getEnvAlphaNum()) + alphaNumeric);
		definitionDomainMap.put(getIdUnitQuery(),
											getDefinitionDomain(getIdUnit()) + getDefinitionDomain(getEnvQuery()));
		definitionDomainMap.put(getIdRestriction(), getDefinitionDomain(getEnvAlphaNum())+"_ ");
		definitionDomainMap.put(getIdRestrictionQuery(), getDefinitionDomain(getIdRestriction())+getDefinitionDomain(getEnvQuery()));
		definitionDomainMap.put(getIdReferenceLocation(),
				getDefinitionDomain(getEnvAlphaNum()) + " *?/+#&_-");
		definitionDomainMap.put(getIdReferenceLocationQuery(),
								getDefinitionDomain(getIdReferenceLocation()) + getDefinitionDomain(getEnvQuery()) + "_+ ?/#&-");
	
		// Built on ALPHANUMQUERY, so the query characters come in through that set before the
		// listed symbols are added.
		definitionDomainMap.put(getIdAzQuery(),getDefinitionDomain(getEnvAlphaNumQuery())+"?/+#&_-.");
		// Alphanumerics plus the asterisk only.
		definitionDomainMap.put(getIdOldDbePoint(), getDefinitionDomain(getEnvAlphaNum()) + "*");
		definitionDomainMap.put(getIdOldDbePointQuery(), getDefinitionDomain(getIdOldDbePoint()) + getDefinitionDomain(getEnvQuery()));
		// Alphanumerics plus slash and space; IDERIVEDQUERY on the next line extends this with the
		// query set.
		definitionDomainMap.put(getIdDerived(), getDefinitionDomain(getEnvAlphaNum())+"/ ");
		definitionDomainMap.put(getIdDerivedQuery(), getDefinitionDomain(getIdDerived()) + getDefinitionDomain(getEnvQuery()));
		definitionDomainMap.put(getQuerySeparator(), ",");
	}

	/**
	 * Each getter returns its constant key unchanged; the set for a key is obtained by passing the
	 * key to getDefinitionDomain.
	 */
	public static String getQuerySeparator()
	{
		return querySeparator;
	}

	public static String getEnvDigit()
	{
		return EnvDigit;
	}

	public static String getEnvAlphabetic()
	{
		return EnvAlphabetic;
	}

	public static String getEnvQuery()
	{
		return EnvQuery;
	}

	/**
	 * ALL is exposed as a key here although no entry for it is put in defineDefinitionDomainName.
	 */
	public static String getEnvAll()
	{
		return EnvAll;
	}

	public static String getEnvAlphaNum()
	{
		return EnvAlphaNum;
	}

	public static String getEnvAlphaNumQuery()
	{
		return EnvAlphaNumQuery;
	}

	public static String getEnvAlphaNumeric()
	{
		return EnvAlphaNumeric;
	}
	
	public static String getEnvAlphaNumericQuery()
	{
		return EnvAlphaNumericQuery;
	}
	
	public static String getEnvAlphaNumericExt()
	{
		return EnvAlphaNumericExt;
	}

	public static String getEnvAlphaNumericExtQuery()
	{
		return EnvAlphaNumericExtQuery;
	}

	public static String getEnvName()
	{
		return EnvName;
	}
	
	public static String getEnvNameQuery()
	{
		return EnvNameQuery;
	}

	public static String getEnvAzNote()
	{
		return EnvAzNote;
	}
	
	public static String getEnvNoteQuery()
	{
		return EnvNoteQuery;
	}

	public static String getNoteFlowTv()
	{
		return NoteFlowTv;
	}

	public static String getNameTv()
	{
		return NameTv;
	}
	
	public static String getNameFlow()
	{
		return NameFlow;
	}
	
	public static String getCategoryFlow()
	{
		return CategoryFlow;
	}
	
	public static String getAllowedBlank()
	{
		return AllowedBlank;
	}
	
	public static String getIdAirspaceQuery()
	{
		return IdAirspaceQuery;
	}
	
	public static String getIdAirspace()
	{
		return IdAirspace;
	}	

	/**
	 * Returns IDUNTQUERY, the key under which the IDUNIT set plus the query set is stored.
	 */
	public static String getIdUnitQuery() 
	{
		return IdUnitQuery;
	}	
	public static String getIdUnit() 
	{
		return IdUnit;
	}	
	
	public static String getIdRestrictionQuery() 
	{
		return IdRestrictionQuery;
	}		
	public static String getIdRestriction() 
	{
		return IdRestriction;
	}	

	public static String getIdReferenceLocationQuery()
	{
		return IdReferenceLocationQuery;
	}
	
	public static String getIdReferenceLocation()
	{
		return IdReferenceLocation;
	}
	
	public static String getIdOldDbePoint()
	{
		return IdOldDbePoint;
	}
	
	public static String getIdOldDbePointQuery()
	{
		return IdOldDbePointQuery;
	}

	public static String getIdDerived()
	{
		return IdDerived;
	}
	
	public static String getIdAzQuery()
	{
		return IdAzQuery;
	}
	
	public static String getIdDerivedQuery()
	{
		return IdDerivedQuery;
	}	
}
