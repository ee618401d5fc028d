package app.offer2;

import details.OfferDetails;

public final class OfferPayload {
    public int status;
    public String message;

    public OfferPayload(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public OfferDetails toDetails() {
        OfferDetails details = new OfferDetails();
        details.status = this.status;
        details.message = this.message;
        return details;
    }

    public OfferPayload() {}
}
