/* Stand-in for the host program's OMRTextStore: a stored text (in-memory metadata server; not the real host). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.OMIServerRepository;

import java.rmi.RemoteException;

public class OMRTextStore extends Metadata implements TextStoreInterface {
    private String text;

    public OMRTextStore(InMemoryInformationService service, OMIServerRepository repository, String identifier,
            String metadataType, String publicType, String name) {
        super(service, repository, identifier, metadataType, publicType, name);
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
        touch();
    }

    @Override
    public String getTextRole() {
        return getAttribute("TextRole");
    }

    @Override
    public void setTextRole(String role) {
        setAttribute("TextRole", role);
    }

    @Override
    public void setTextType(String type) {
        setAttribute("TextType", type);
    }

    @Override
    protected void copyContentTo(Metadata copy) throws ServiceException, RemoteException {
        ((OMRTextStore) copy).text = text;
    }
}
