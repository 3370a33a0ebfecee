/*
 * Holds a template list and a LiveData of lists; nothing in this class keeps the two in step.
 */
package app.template.model

import androidx.lifecycle.MutableLiveData

class TemplateListState {
	var templates: MutableList<TemplateInfo> = mutableListOf()

	var templatesLiveData: MutableLiveData<MutableList<TemplateInfo>> = MutableLiveData()
}
