package app.template.model

import l.o.o_2

/**
 * Nothing in this class keeps templates and templatesLiveData in sync.
 */
class TemplateListState {
	var templates: MutableList<TemplateInfo> = mutableListOf()

	var templatesLiveData: o_2<MutableList<TemplateInfo>> = o_2()
}
