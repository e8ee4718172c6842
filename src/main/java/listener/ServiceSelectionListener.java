package listener;

import com.norlenor.BF365Shop.model.ServiceCategoryModel;

/** A service was picked in a service list; categoryId is the list's category. */
public interface ServiceSelectionListener {

    void onServiceSelected(ServiceCategoryModel.ServiceModel service, String categoryId);
}
