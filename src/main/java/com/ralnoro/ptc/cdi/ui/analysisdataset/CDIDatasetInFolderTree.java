package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Extends DatasetInFolderTree and includes specific information for CDI datasets.
 * Stores a DomainBasicInfo, provides a getDomain() method that utilizes the DomainBasicInfo,
 * and provides and implementation for getGenericVariables() that uses getDomain().getMemberColumns().
 *
 */
public abstract class CDIDatasetInFolderTree extends DatasetInFolderTree
{
	/**
	 * The domain is not loaded here; getDomain fetches it on first use.
	 */
	protected CDIDatasetInFolderTree(String path, String name, Icon icon, DomainBasicInfo dbi, IMetaDataServerInterface mdi)
	{
		super(path, name, icon);
		domainInfo = dbi;
		this.mdi = mdi;
		domain = null;
	}

	public DomainBasicInfo getDomainBasicInfo()
	{
		return domainInfo;
	}

	/**
	 * Loads once through the metadata server and caches the result. Later calls reuse it even if
	 * the server copy changes.
	 */
	public Domain getDomain()
	{
		if (domain == null)
		{
			domain = mdi.getDomain(domainInfo); 
		}
		return domain;
	}

	@Override
	public java.util.List<GenericVariable> getGenericVariables()
	{
		java.util.List<DomainColumn> columns = this.getDomain().getMemberColumns();
		// Each member column is wrapped as a DomainVariable that refers back to this dataset,
		// keeping column order.
		java.util.List<GenericVariable> vars = new ArrayList<GenericVariable>(columns.size());
		for (DomainColumn col : columns)
		{
			vars.add(new DomainVariable( this, col));
		}
		return vars;
	}

	private DomainBasicInfo domainInfo;
	private Domain domain;
	private IMetaDataServerInterface mdi;
}
